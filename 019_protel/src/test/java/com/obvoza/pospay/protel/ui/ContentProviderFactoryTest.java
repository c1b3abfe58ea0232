/*
 * Checks which provider the factory returns for two notification types: NORMAL gives the default
 * provider and AUTOMATIC_REVERSAL gives the heading provider. Mocks are placed into the factory's
 * private fields by reflection.
 */
package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.EventWrapper.NotificationType;

import static org.hamcrest.core.IsInstanceOf.instanceOf;
import static org.junit.Assert.assertThat;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.springframework.test.util.ReflectionTestUtils;

public class ContentProviderFactoryTest {

    private ContentProviderFactory classToTest;

    @Mock
    DefaultContentProvider defaultContentProvider;
    @Mock
    HeadingContentProvider headingContentProvider;

    @Before
    public void setup() {

        MockitoAnnotations.initMocks(this);

        classToTest = new ContentProviderFactory();
        // Mockito mocks are subclasses of the mocked types, so the instanceOf checks below pass on
        // them.
        ReflectionTestUtils.setField(classToTest, "defaultContentProvider", defaultContentProvider);
        ReflectionTestUtils.setField(classToTest, "headingContentProvider", headingContentProvider);
    }

    @Test
    public void getContentProviderFor_notification_type_normal() {
        // Only the type is checked, not that the returned object is the injected mock.
        assertThat(classToTest.getContentProviderFor(NotificationType.NORMAL), instanceOf(DefaultContentProvider.class));
    }

    @Test
    public void getContentProviderFor_notification_type_automatic_reversal(){
        assertThat(classToTest.getContentProviderFor(NotificationType.AUTOMATIC_REVERSAL), instanceOf(HeadingContentProvider.class));
    }
}
