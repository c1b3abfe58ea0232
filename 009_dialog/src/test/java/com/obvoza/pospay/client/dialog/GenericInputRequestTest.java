/*
 * Drives operator dialogs end to end against real dialog components and a mocked transport. setUp
 * builds a message helper from the "dialogs" properties and the InputRequest_messages bundle, then
 * a DefaultInputController, then the request factory, executor and retry handler wired to each
 * other. Each test runs a request's execute on a separate thread, because it only returns once an
 * answer arrives. Meanwhile the test thread captures each dialog JSON sent with code 4002 and
 * feeds answers back through setInput.
 */
package com.obvoza.pospay.client.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.dialog.generic.GenericInputRequest;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestExecutor;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestFactoryImpl;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl.ResponseType;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestResponseValidatorImpl;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestRetryHandlerImpl;
import com.obvoza.pospay.client.dialog.generic.impl.GenericMessageHelper;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.util.PropertiesPropertyEditor;
import com.obvoza.pospay.client.util.ResourceBundlePropertyEditor;

import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * An operator dialog as the card jobs raise it: the configured request goes out as JSON through the
 * response provider and the POS answer comes back through the input controller.
 */
public class GenericInputRequestTest {

	/**
	 * Answers true for code 4002, so every dialog send counts as delivered; nextDialog counts the
	 * sends made to this mock.
	 */
	private final ResponseProvider responseProvider = mock(ResponseProvider.class);
	/**
	 * Runs the blocking execute calls so the test thread stays free to read dialogs and answer
	 * them; tearDown stops it, so a request still waiting cannot outlive the test.
	 */
	private final ExecutorService caller = Executors.newSingleThreadExecutor();
	private DefaultInputController inputController;
	private GenericInputRequestFactoryImpl factory;
	private GenericInputRequestExecutor executor;

	@Before
	public void setUp() throws Exception {
		// Set before any component is built, so any lookup of PPP_HOME during setup resolves to
		// the temp directory.
		System.setProperty("PPP_HOME", System.getProperty("java.io.tmpdir"));
		when(responseProvider.provideResponse(any(ResponseVo.class), eq(4002))).thenReturn(true);
		CancelController cancelController = mock(CancelController.class);

		PropertiesPropertyEditor propertiesEditor = new PropertiesPropertyEditor();
		propertiesEditor.setAsText("dialogs");
		ResourceBundlePropertyEditor bundleEditor = new ResourceBundlePropertyEditor();
		bundleEditor.setAsText("InputRequest_messages");
		GenericMessageHelper messageHelper = new GenericMessageHelper();
		messageHelper.setProperties((Properties) propertiesEditor.getValue());
		messageHelper.setMessageBundle((ResourceBundle) bundleEditor.getValue());
		// The generic dialog path is read from the same properties that were just loaded, so init
		// has the properties, the bundle and the path all set before it runs.
		messageHelper.setPath(((Properties) propertiesEditor.getValue()).getProperty("pospay.client.generic.path"));
		messageHelper.init();

		inputController = new DefaultInputController();
		// The four collaborators are placed straight into fields by name; activate runs only once
		// all of them are in place.
		ReflectionTestUtils.setField(inputController, "responseProvider", responseProvider);
		ReflectionTestUtils.setField(inputController, "eventDispatcher", mock(EventDispatcher.class));
		ReflectionTestUtils.setField(inputController, "jsonDialogUtils", new JSONDialogUtils());
		ReflectionTestUtils.setField(inputController, "cancelController", cancelController);
		inputController.activate();

		factory = new GenericInputRequestFactoryImpl();
		// The retry handler and the factory refer to each other. The handler gets the factory
		// here, while the factory only receives its helper and executor after
		// executor.afterPropertiesSet has run with all four of its collaborators set.
		GenericInputRequestRetryHandlerImpl retryHandler = new GenericInputRequestRetryHandlerImpl();
		// Key the retry handler uses when it looks up the retry message for a dialog.
		retryHandler.setInputRequestRetryKey("_RETRY");
		retryHandler.setGenericMessageHelper(messageHelper);
		retryHandler.setGenericInputRequestFactory(factory);
		executor = new GenericInputRequestExecutor();
		executor.setGenericInputRequestResponseValidator(new GenericInputRequestResponseValidatorImpl());
		executor.setGenericInputRequestRetryHandler(retryHandler);
		executor.setInputController(inputController);
		executor.setCancelController(cancelController);
		executor.afterPropertiesSet();
		factory.setGenericMessageHelper(messageHelper);
		factory.setGenericInputRequestExecutor(executor);
	}

	@After
	public void tearDown() {
		caller.shutdownNow();
	}

	@Test
	public void signatureDialogGoesOutAsJsonAndItsAnswerComesBack() throws Exception {
		GenericInputRequest request = factory.newRequest(XMLInputType.VERIFY_SIGNATURE);
		// The future completes with whatever execute returns once the answer has been processed.
		Future<Object> result = caller.submit(request::execute);

		JSONObject dialog = JSONObject.fromObject(nextDialog(1));
		assertEquals("VERIFY_SIGN", dialog.getString("dialogId"));
		assertEquals("Verify signature", dialog.getString("dialogText"));
		// The answer must echo this item's inputId and returnValue, so both are taken from the
		// dialog instead of being typed in.
		JSONObject approve = dialog.getJSONObject("selectionList").getJSONArray("selectionItems").getJSONObject(0);
		assertEquals("Approved", approve.getString("text"));

		inputController.setInput("{\"dialogId\":\"VERIFY_SIGN\",\"inputResponses\":[{\"inputId\":\""
				+ approve.getString("inputId") + "\",\"value\":\"" + approve.getString("returnValue") + "\"}]}");
		// The selected choice's returnValue, "true", is what execute returns.
		assertEquals("true", result.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void invalidAnswerIsAskedAgainWithTheRetryText() throws Exception {
		// The expiry date dialog is the one whose answer can fail validation and trigger a retry.
		Future<Object> result = caller.submit(factory.newRequest(XMLInputType.REQUEST_EXPIRE_DATE)::execute);

		nextDialog(1);
		// three digits where the expiry date needs four
		inputController.setInput("{\"dialogId\":\"EXPIRE_DATE\",\"inputResponses\":[{\"inputId\":\"EXPIRE_DATE\",\"value\":\"123\"}]}");

		// A second send is the retry. Its text is the retry message, a line separator, then the
		// original dialog text.
		JSONObject retry = JSONObject.fromObject(nextDialog(2));
		assertEquals("Invalid expiry date, please try again." + System.getProperty("line.separator") + "Expiry date",
				retry.getString("dialogText"));
		inputController.setInput("{\"dialogId\":\"EXPIRE_DATE\",\"inputResponses\":[{\"inputId\":\"EXPIRE_DATE\",\"value\":\"1228\"}]}");
		// The four-digit answer passes, and the very same execute call returns it.
		assertEquals("1228", result.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void textGivenForOneDialogIsNotKeptForTheNext() {
		// The custom text passed to one request must not change the text of the next request from
		// the same factory.
		factory.newRequest(XMLInputType.VERIFY_SIGNATURE, ResponseType.WITH_RESPONSE, "Check the ID");
		assertEquals("Verify signature", ((InputRequest) factory.newRequest(XMLInputType.VERIFY_SIGNATURE)).getText());
	}

	@Test
	public void drainLetsTheQueuedDialogRun() throws Exception {
		// The first dialog is shown and waiting. The detached request's execute returns at once,
		// leaving its dialog queued behind the first.
		Future<Object> shown = caller.submit(factory.newRequest(XMLInputType.REQUEST_EXPIRE_DATE)::execute);
		nextDialog(1);
		((GenericInputRequest) factory.newDetachedRequest(XMLInputType.VERIFY_SIGNATURE, null, null)).execute();
		Thread drain = new Thread(executor::drain);
		drain.start();
		// Polls until drain blocks, so the answer below is only given once drain is already
		// waiting.
		while (drain.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}

		inputController.setInput("{\"dialogId\":\"EXPIRE_DATE\",\"inputResponses\":[{\"inputId\":\"EXPIRE_DATE\",\"value\":\"1228\"}]}");
		// Answering the first dialog frees its caller and lets the queued dialog be sent.
		assertEquals("1228", shown.get(5, TimeUnit.SECONDS));
		// the queued dialog is shown while drain waits for it
		nextDialog(2);
		// drain must finish within five seconds once the queued dialog is out.
		drain.join(5000);
		assertFalse(drain.isAlive());
	}

	/**
	 * Waits up to five seconds for exactly count sends with code 4002 and fails on any other
	 * number. It returns the payload of the latest send.
	 */
	private String nextDialog(int count) throws Exception {
		ArgumentCaptor<ResponseVo> dialogs = ArgumentCaptor.forClass(ResponseVo.class);
		verify(responseProvider, timeout(5000).times(count)).provideResponse(dialogs.capture(), eq(4002));
		List<ResponseVo> all = dialogs.getAllValues();
		return all.get(all.size() - 1).getResponse();
	}
}
