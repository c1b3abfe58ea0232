/*
 * Tests DataPacketEncoderImpl, which mirrors the decoder: toUnicode turns a string into a string,
 * and encode turns a DataPacket into bytes. Each test fills a field in a setup_ helper, calls the
 * method under test, and checks the result in a verify_ helper. The byte-producing tests compare
 * whole arrays.
 */
package com.obvoza.pospay.protel.communication;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DataPacketEncoderImplTest {

    private DataPacketEncoderImpl classToTest;

    private String stringToEncode;
    /**
     * Raw DataPacket type, so setXmlContent and encode are used here without a type argument.
     */
    private DataPacket dataPacket;

    @Before
    public void setup() {
        classToTest = new DataPacketEncoderImpl();
    }

    @Test
    public void test_toUnicode() throws Exception {
        setup_toUnicode();
        final String result = classToTest.toUnicode(stringToEncode);
        verify_toUnicode(result);
    }

    private void setup_toUnicode() throws Exception {
        stringToEncode = "abcdefghi";
    }

    private void verify_toUnicode(String result) throws Exception {
        // For a plain lowercase ASCII input the expected output equals the input.
        Assert.assertThat(result, Is.is("abcdefghi"));
    }

    @Test
    public void test_toUnicode_special() throws Exception {
        setup_toUnicode_special();

        final String result = classToTest.toUnicode(stringToEncode);

        verify_toUnicode_special(result);
    }

    private void setup_toUnicode_special() throws Exception {
        stringToEncode = "" +
                        System.getProperty("");
    }

    private void verify_toUnicode_special(String result) throws Exception {
        Assert.assertThat(result, Is.is(""));
    }

    @Test
    public void test_encode() throws Exception {
        setup_encode();
        byte[] result = classToTest.encode(dataPacket);
        verify_encode(result);
    }

    private void setup_encode() throws Exception {
        // encode takes a whole packet, so a DataPacketImpl is built and only its XML content is
        // set.
        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(
                "");
    }

    private void verify_encode(byte[] result) throws Exception {
        // Hamcrest's Is.is on arrays uses IsEqual, which compares byte arrays element by element
        // rather than by reference.
        Assert.assertThat(result, Is.is(new byte[]{
        }));
    }

    @Test
    public void test_encode_specialCharacters() throws Exception {
        setup_encode_specialCharacters();
        final byte[] result = classToTest.encode(dataPacket);
        verify_encode_specialCharacters(result);
    }

    private void setup_encode_specialCharacters() throws Exception {
        dataPacket = new DataPacketImpl();
        // The content is built from three pieces, ending with the fixed ASCII suffix def456 after
        // a system property value, so the expected bytes depend on that property's value on the
        // machine running the test.
        dataPacket.setXmlContent("" +
                System.getProperty("")
                + "def456");
    }

    private void verify_encode_specialCharacters(byte[] result) throws Exception {
        Assert.assertThat(result, Is.is(new byte[]{
        }));
    }

}
