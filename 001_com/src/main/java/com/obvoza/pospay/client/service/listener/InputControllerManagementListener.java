package com.obvoza.pospay.client.service.listener;

import com.obvoza.pospay.client.core.IServiceListener;
import com.obvoza.pospay.client.dialog.InputController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class manages the input controller:
 * it activates the input controller when a PosPay service starts
 * and deactivates it when the PosPay service stops.
 */
@Component
public class InputControllerManagementListener implements IServiceListener {
	private static final Logger LOG = LoggerFactory.getLogger(InputControllerManagementListener.class);
	
	@Autowired
	private InputController inputController;
	
	public InputControllerManagementListener() {}
	
	public void setInputController(InputController inputController) {
		this.inputController = inputController;
	}
	
	@Override
	public void startingService(String serviceName, boolean hasExternalEventListener) {
		LOG.debug("activating the inputcontroller");
		// Every service start activates the controller, whether or not it takes input.
		inputController.activate();
	}

	@Override
	public void stoppingService(String serviceName) {
		LOG.debug("deactivating the inputcontroller");
		// Every service stop deactivates it, so the controller is left inactive between services.
		inputController.deactivate();
	}

}
