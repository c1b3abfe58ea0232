/*
 * Sets up an in-memory HSQLDB session factory once and wraps an ExtendedHibernateDataStore in a
 * transaction proxy. It then downloads the CTDDummyServerAccess documents for merchant 30001 into
 * that store and points a CardExtensionIdentifier at the same proxied store. Each test builds a
 * track 2 with track2 and asks the identifier for the type definition, product group amounts and
 * restricted grade groups. The static store is shared by every test, so the rejection test ends
 * with a fresh download for 30001, which leaves the store complete for whatever runs after it.
 */
package com.obvoza.pospay.client.cardextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.data.ExtendedHibernateDataStore;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;
import com.obvoza.pospay.client.cardextensions.server.RecognitionTPL;
import com.obvoza.pospay.client.cardextensions.server.RestrictedGradeGroup;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.cardextensions.server.ctd.CTDDummyServerAccess;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.util.Track;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

/**
 * The dummy extension documents are downloaded through the handler into an in-memory database and
 * the stored extension is then matched to swiped cards.
 */
public class CardExtensionDownloadTest {

    private static SessionFactory sessionFactory;
    /**
     * The transaction proxy, not the raw store; the handler and the identifier both go through it.
     */
    private static ExtendedDataStore extendedDataStore;
    private static CardExtensionIdentifier identifier;

    @BeforeClass
    public static void download() throws Exception {
        // Every connection of this session factory reaches the same named in-memory database.
        LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(
                new DriverManagerDataSource("jdbc:hsqldb:mem:cardextensions", "SA", ""));
        builder.addResource("ExtendedDataStore.hbm.xml");
        builder.addAnnotatedClasses(RecognitionTPL.class);
        builder.setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
        // Creates the tables from the mapping, since the in-memory database starts empty.
        builder.setProperty("hibernate.hbm2ddl.auto", "update");
        builder.setProperty("hibernate.id.new_generator_mappings", "false");
        sessionFactory = builder.buildSessionFactory();

        // The store as the application wires it: its template and a transaction around each call
        ExtendedHibernateDataStore store = new ExtendedHibernateDataStore();
        // Set by reflection under the field name "template", so renaming that field breaks this
        // setup.
        ReflectionTestUtils.setField(store, "template", new HibernateTemplate(sessionFactory));
        TransactionProxyFactoryBean proxy = new TransactionProxyFactoryBean();
        proxy.setTarget(store);
        proxy.setTransactionManager(new HibernateTransactionManager(sessionFactory));
        Properties attributes = new Properties();
        // "*" matches every method of the store, so each call through the proxy runs in a
        // transaction or joins one already open.
        attributes.setProperty("*", "PROPAGATION_REQUIRED");
        proxy.setTransactionAttributes(attributes);
        // Builds the proxy from target, manager and attributes; it has to come after the setters
        // and before getObject.
        proxy.afterPropertiesSet();
        extendedDataStore = (ExtendedDataStore) proxy.getObject();

        // handlerFor reads the static extendedDataStore, so the download can only happen after it
        // has been assigned above.
        handlerFor(30001).download();

        identifier = new CardExtensionIdentifier();
        identifier.setExtendedDataStore(extendedDataStore);
    }

    /**
     * The mocked DataStore only answers getMerchant; its other methods return Mockito defaults.
     * The merchant id chosen here is what the handler compares with the merchant id in the
     * downloaded documents.
     */
    private static DefaultCardExtensionsHandler handlerFor(int merchantId) throws Exception {
        Merchant merchant = new Merchant();
        merchant.setMerchantId(merchantId);
        merchant.setTerminalId(1);
        DataStore dataStore = mock(DataStore.class);
        when(dataStore.getMerchant()).thenReturn(merchant);

        DefaultCardExtensionsHandler handler = new DefaultCardExtensionsHandler();
        handler.setServerAccess(new CTDDummyServerAccess());
        handler.setExtendedDataStore(extendedDataStore);
        ReflectionTestUtils.setField(handler, "dataStore", dataStore);
        return handler;
    }

    @AfterClass
    public static void close() {
        sessionFactory.close();
    }

    /**
     * Every track gets card issuer id 500; only the track data differs between tests.
     */
    private static Track track2(String trackData) {
        CardIssuer issuer = new CardIssuer();
        issuer.setIssuerId(500);
        Track track = new Track(2, trackData);
        track.setCardIssuer(issuer);
        return track;
    }

    @Test
    public void downloadedExtensionMatchesCardByTrackData() throws Exception {
        // The download in download() must have finished completely for the matching below to mean
        // anything.
        assertFalse(extendedDataStore.isIncompleteExtensionDownload());

        // Card type code '1' at position 26, restriction code '2' at position 27
        Track track = track2("7077110000000001=281210112000");
        TypeDefinition typeDefinition = identifier.getTypeDefinition(null, track);
        assertEquals(1, typeDefinition.getTypeDefinitionId());

        Set<ProductGroupAmount> amounts = identifier.getProductGroupAmounts(new CardExtensionData(), typeDefinition, track);
        // Each amount is turned into "group:maxAmount", so the checks do not depend on the
        // iteration order of the set.
        Set<String> groups = new HashSet<String>();
        for (ProductGroupAmount amount : amounts) {
            groups.add(amount.getProductGroup().getProductGroupNumber() + ":" + amount.getMaxAmount());
        }
        assertEquals(2, groups.size());
        assertTrue(groups.contains("01:100000"));
        assertTrue(groups.contains("02:50000"));
        // With the first test's track no grade group is restricted, while amounts exist for both
        // groups.
        assertTrue(identifier.getRestrictedGradeGroups(new CardExtensionData(), typeDefinition, track).isEmpty());
    }

    @Test
    public void restrictionCodeSelectsItsProductsAndGrades() throws Exception {
        // Restriction code '1': fuel only, and the shop group is a restricted grade group
        Track track = track2("7077110000000001=281210111000");
        TypeDefinition typeDefinition = identifier.getTypeDefinition(null, track);

        Set<ProductGroupAmount> amounts = identifier.getProductGroupAmounts(new CardExtensionData(), typeDefinition, track);
        // Only group 01 remains; group 02 moves to the restricted grade groups instead.
        assertEquals(1, amounts.size());
        assertEquals("01", amounts.iterator().next().getProductGroup().getProductGroupNumber());

        Set<RestrictedGradeGroup> restricted = identifier.getRestrictedGradeGroups(new CardExtensionData(), typeDefinition, track);
        assertEquals(1, restricted.size());
        assertEquals("02", restricted.iterator().next().getProductGroup().getProductGroupNumber());
    }

    @Test
    public void downloadForAnotherMerchantIsRejectedAndLeftIncomplete() throws Exception {
        try {
            // The dummy server answers with documents of merchant 30001, so the handler for 30002
            // throws a RuntimeException naming the unexpected id.
            handlerFor(30002).download();
            fail("extensions of merchant 30001 accepted for 30002");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("Unexpected MerchantId=30001"));
        }
        // The failed download leaves the store flagged incomplete rather than keeping the earlier
        // state.
        assertTrue(extendedDataStore.isIncompleteExtensionDownload());

        // A successful download for 30001 clears the flag again and restores the data the other
        // tests read.
        handlerFor(30001).download();
        assertFalse(extendedDataStore.isIncompleteExtensionDownload());
    }

    @Test
    public void unknownCardTypeCodeFallsBackToBinRangeDefinition() {
        // Differs from the first test's track only in the card type digit, 1 becoming 9; no
        // definition has that code, so definition 2 is returned.
        Track track = track2("7077110000000001=281210192000");
        assertEquals(2, identifier.getTypeDefinition(null, track).getTypeDefinitionId());
    }

    @Test
    public void trackTooShortForTheCardTypeCodeFallsBackToBinRangeDefinition() {
        // Nothing is extracted at position 26, which must not match card type code '1'
        Track track = track2("7077110000000001=2812");
        assertEquals(2, identifier.getTypeDefinition(null, track).getTypeDefinitionId());
    }
}
