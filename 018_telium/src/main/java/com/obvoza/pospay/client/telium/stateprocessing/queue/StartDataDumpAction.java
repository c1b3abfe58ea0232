/*
 * Queued action that starts a data dump of the given DataDumpType through
 * RequestService.startDataDump; the type is fixed at construction and passed on unchanged.
 */
package com.obvoza.pospay.client.telium.stateprocessing.queue;

import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;

public class StartDataDumpAction implements ProcessQueueAction {
    private DataDumpType dataDumpType;

    public StartDataDumpAction(DataDumpType dataDumpType) {
        this.dataDumpType = dataDumpType;
    }

    @Override
    public void execute(RequestService requestService) {
        requestService.startDataDump(dataDumpType);
    }
}
