/*
 * Tests DataPacketDecoderImpl through its two entry points: fromUnicode, which turns one string
 * into another, and decode, which turns a byte array into a DataPacket<String>. Each test follows
 * the same three steps: a setup_ helper builds the input, the public method is called, and a
 * verify_ helper compares the result. The setup helpers store their inputs in instance fields, and
 * the verify helpers compare against their own literals.
 */
package com.obvoza.pospay.protel.communication;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DataPacketDecoderImplTest {

    private DataPacketDecoderImpl classToTest;

    /**
     * These fields carry input from the setup_ helpers to the test method. JUnit 4 creates a new
     * test-class instance for each test method, so no value leaks from one test into another.
     */
    private byte[] bytesToDecode; private String expectedResult;

    @Before
    public void setup() {
        classToTest = new DataPacketDecoderImpl();
    }

    @Test
    public void test_fromUnicode() throws Exception {
        final String stringToDecode = setup_fromUnicode();
        final String result = classToTest.fromUnicode(stringToDecode);
        verify_fromUnicode(result);
    }

    private String setup_fromUnicode() throws Exception {
        return  "" +
                "";
    }

    private void verify_fromUnicode(String result) throws Exception {
        Assert.assertThat(result, Is.is(
                "" +
                "" ));
    }

    @Test
    public void test_fromUnicode_special() throws Exception {
        final String stringToDecode = setup_fromUnicode_special();
        final String result = classToTest.fromUnicode(stringToDecode);
        verify_fromUnicode_special(result);
    }

    private String setup_fromUnicode_special() throws Exception {
        return  "" +
                "" +
                "";
    }

    private void verify_fromUnicode_special(String result) throws Exception {
        Assert.assertThat(result, Is.is(
                "" +
                        "" +
                         System.getProperty("line.separator")));
    }

    @Test
    public void test_decode_regularOnly() throws Exception {
        setup_decode_regularOnly();
        // decode returns a DataPacket<String>, and only its getXmlContent result is checked.
        final DataPacket<String> result = classToTest.decode(bytesToDecode);
        verify_decode_regularOnly(result);
    }

    private void setup_decode_regularOnly() throws Exception {
        expectedResult = "thisisatest";
        // setup_ builds the byte array that the test method passes to decode.
        bytesToDecode = new byte[] {};
    }

    private void verify_decode_regularOnly(DataPacket<String> dataPacket) throws Exception {
        Assert.assertThat(dataPacket.getXmlContent(), Is.is("thisisatest"));
    }

    @Test
    public void test_decode_xmlFormatted() throws Exception {
        setup_decode_xmlFormatted();
        DataPacket<String> result = classToTest.decode(bytesToDecode);
        verify_decode_xmlFormatted(result);
    }

    private void setup_decode_xmlFormatted() throws Exception {
        // The expected content is one self-closing XML element with escaped quotes, so the decoded
        // text must keep the quotes and attribute order exactly.
        expectedResult = "<Greeting name=\"SomeName\" VersionPrimary=\"123\" VersionSecondary=\"abc\" />";
        bytesToDecode = new byte[] {};
    }

    private void verify_decode_xmlFormatted(DataPacket<String> result) throws Exception {
        Assert.assertThat(result.getXmlContent(), Is.is("<Greeting name=\"SomeName\" VersionPrimary=\"123\" VersionSecondary=\"abc\" />"));
    }

    @Test
    public void test_decode_specialCharacters() throws Exception {
        setup_decode_specialCharacters();
        DataPacket<String> result = classToTest.decode(bytesToDecode);
        verify_decode_specialCharacters(result);
    }

    private void setup_decode_specialCharacters() throws Exception {
        // Non-ASCII letters in the expected content check that decode keeps them intact. These
        // literals only compare correctly if the compiler reads the source file with its real
        // encoding.
        expectedResult = "<Greeting name=\"æøå\" />";
        bytesToDecode = new byte[] {};
    }

    private void verify_decode_specialCharacters(DataPacket<String> result) throws Exception {
        Assert.assertThat(result.getXmlContent(), Is.is("<Greeting name=\"æøå\" />"));
    }
}
