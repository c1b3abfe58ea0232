/*
 * Asks a TMS server over HTTP for a job for the merchant and terminal stored locally. When that
 * job holds an UploadClientLogs task, it zips the log files inside the task's time span, posts the
 * zip, and acknowledges the job as success or failed. start() runs the whole sequence and sets
 * BASE_URL and jobId, which are instance fields read by the helpers, so the helpers depend on
 * start() having built BASE_URL first. The job request, log upload and ack each go through
 * sendRequest, which adds the shared headers, and then handleStatusCode, which turns any status
 * other than 200 into a TMSFailureException.
 */
package com.obvoza.pospay.client.tms;

import com.obvoza.pospay.client.commons.exceptions.TMSFailureException;
import com.obvoza.pospay.client.core.PosPayEnvironment;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.servercommunication.tms.FileZipper;
import com.obvoza.pospay.client.util.FileUtils;
import com.obvoza.pospay.client.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TMSJobHandler {

    static final Logger LOG = LoggerFactory.getLogger(TMSJobHandler.class);

    @Autowired
    DataStore dataStore;

    @Autowired
    FileZipper fileZipper;

    @Value("${relay.payextms.dst.addr}")
    protected String address;

    @Value("${relay.payextms.dst.port}")
    protected int port;

    private String BASE_URL;

    private final String typeUploadLogs = "UploadClientLogs";
    /**
     * Set only once a job has been parsed. Whether it is non-null decides if the catch block in
     * start() sends a failed ack.
     */
    private String jobId = null;

    /**
     * The order is ask, parse, pick the upload task, zip, upload, then ack success. A run with no
     * job or no upload task returns without any ack. A TMSFailureException or IOException thrown
     * before the job id is known sends nothing, while one thrown after it sends a failed ack.
     */
    public void start() {
        LOG.info("Initializing TMS job handling");
        BASE_URL = "http://" + address + ":" + port + "/tms/v1/";
        // This reset matters: without it, a failure early in this run would send a failed ack for
        // the previous run's job.
        jobId = null;

        try {
            HttpResponse response = askForTMSJob();
            TMSJob job = createTMSJob(response);
            if (job == null) {
                LOG.debug("No TMS job received. Do nothing");
                return;
            }
            jobId = job.getId();
            // Only the first UploadClientLogs task is processed. Tasks of other types are parsed
            // but ignored.
            TMSJobTask tmsJobTask = job.getTMSJobTaskBasedOnType(typeUploadLogs);
            if (tmsJobTask == null) {
                LOG.debug("No job for log upload. Do nothing");
                return;
            }
            File zipFile = createZipFile(job.getId(), tmsJobTask);
            sendFiles(jobId, tmsJobTask, zipFile);
            sendAck(true, jobId);
        } catch (TMSFailureException | IOException e) {
            LOG.error("Unable to send logs to TMS", e);
            if (jobId != null) {
                sendAck(false, jobId);
            }
        }
    }

    /**
     * A new client is created for every request. Protocol and I/O errors are both wrapped in
     * TMSFailureException. The response body is not read here; callers consume it.
     */
    private HttpResponse sendRequest(HttpUriRequest httpRequest) throws TMSFailureException {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // Add headers on all requests as they all need it.
        httpRequest.setHeader("Content-Type", "application/json;charset=utf-8");
        // DatatypeConverter formats the current time as an xsd:dateTime string.
        httpRequest.setHeader("Date", DatatypeConverter.printDateTime(GregorianCalendar.getInstance()));
        httpRequest.setHeader("Connection", "close");
        httpRequest.setHeader("User-Agent", "PosPay Client " + getClientVersion());

        try {
            LOG.debug("Executing httprequest");
            HttpResponse response = httpClient.execute(httpRequest);

            return response;
        } catch (ClientProtocolException e) {
            throw new TMSFailureException(e);
        } catch (IOException e) {
            throw new TMSFailureException(e);
        }
    }

    /**
     * Only exactly 200 counts as success, so 201 or 204 also throw. The exception message carries
     * the code and reason phrase.
     */
    private void handleStatusCode(HttpResponse response) throws TMSFailureException {
        int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode != 200) {
            throw new TMSFailureException("Status received from TMS server " + statusCode + " - " + response.getStatusLine().getReasonPhrase());
        } else {
            LOG.info("Success");
        }
    }

    /*
     * Asks the TMS server for a job with POST to
     * <BASE_URL>jobs?merchantId={merchantId}&terminalId={terminalId},
     * using the merchant stored in the local db.
     */
    private HttpResponse askForTMSJob() throws TMSFailureException {
        LOG.info("Creating TMS job request");
        HttpResponse response = null;

        try {
            String uri = getJobRequestUri();
            HttpPost httpPost = new HttpPost(uri);
            LOG.info("Sending job request: " + uri);
            response = sendRequest(httpPost);
        } catch (DataAccessException e) {
            throw new TMSFailureException("Unable to handle TMS Job request", e);
        }
        // The status is checked before start() parses the body, so a non-200 reply never reaches
        // createTMSJob.
        handleStatusCode(response);
        return response;
    }

    /*
     * Creates a tms job object if there is any job to create.
     */
    public TMSJob createTMSJob(HttpResponse response) {
        LOG.debug("Handle job");

        try {
            JSONObject jobDetail = JSONObject.fromObject(EntityUtils.toString(response.getEntity()));
            LOG.debug("TMSJob: " + jobDetail.toString(3, 1));
            return handleTMSJobDetails(jobDetail);
        } catch (IOException e) {
            LOG.error("Unable to create TMSJob ", e);
        }
        return null;
    }

    /**
     * Returns null when there is no top-level "job" key, which is how a reply with no pending job
     * is told apart. Inside "job", "id" and "tasks" are read without a presence check. Tasks that
     * createTmsJobTask rejects are skipped, so a job can end up with no tasks.
     */
    private TMSJob handleTMSJobDetails(JSONObject jobDetail) {
        if (jobDetail == null)
            return null;

        if (jobDetail.containsKey("job")) {
            JSONObject job = jobDetail.getJSONObject("job");
            TMSJob tmsJob = new TMSJob(job.getString("id"));
            JSONArray jobTasks = job.getJSONArray("tasks");
            for (int i = 0; i < jobTasks.size(); i++) {
                JSONObject task = jobTasks.getJSONObject(i);
                TMSJobTask tmsJobTask = createTmsJobTask(task);
                if (tmsJobTask != null)
                    tmsJob.addTMSJobTask(tmsJobTask);
            }
            return tmsJob;
        }

        return null;
    }

    /**
     * Both "id" and "type" are required, otherwise it logs and returns null. For example,
     * {"id":"7","type":"UploadClientLogs"} with no timespan keys yields a task whose from and to
     * dates stay unset.
     */
    private TMSJobTask createTmsJobTask(JSONObject task) {
        String id = null;
        String type = null;

        if (task.containsKey("id"))
            id = task.getString("id");
        if (task.containsKey("type"))
            type = task.getString("type");

        if (id != null && type != null) {
            TMSJobTask tmsJobTask = new TMSJobTask(id, type);
            if (task.containsKey("timespan_start"))
                tmsJobTask.setFromDate(task.getString("timespan_start"));

            if (task.containsKey("timespan_end"))
                tmsJobTask.setToDate(task.getString("timespan_end"));
            return tmsJobTask;
        }

        LOG.error("Error in tasks");
        return null;
    }

    /**
     * Parses the task's timespan strings into dates, keeps the files in the logs folder that fall
     * inside that span, and zips them into the same folder.
     */
    private File createZipFile(String id, TMSJobTask tmsJobTask) throws TMSFailureException, IOException {
        Path logsDir = PosPayEnvironment.getLogsFolder();

        Date fromDate = Utilities.getDate_YYYY_MM_DD_MM_SS(tmsJobTask.getFromDate());
        Date toDate = Utilities.getDate_YYYY_MM_DD_MM_SS(tmsJobTask.getToDate());

        // Filter the files that should be zipped.
        List<File> filteredList = FileUtils.listAllLogsWithinTimespand(logsDir.toString(), fromDate, toDate);
        // The name depends only on today's date, so two runs on the same day produce the same zip
        // name.
        String zipName = Utilities.convertDate_YY_MM_DD(new Date()).toString() + "_client.zip";

        return fileZipper.zipFiles(filteredList, zipName, logsDir);
    }

    /**
     * URI: logs/jobId/{jobId}/taskId/{taskId}/fileName/{fileName}/client
     *
     * method: POST, the zip file is sent as the entity.
     */
    private void sendFiles(String jobId, TMSJobTask tmsJobTask, File zipFile) throws TMSFailureException {
        // For example, jobId 42, task 7 and file x.zip give BASE_URL +
        // "logs/jobId/42/taskId/7/fileName/x.zip/client".
        String uri = BASE_URL + "logs/jobId/" + jobId + "/taskId/" + tmsJobTask.getId() + "/fileName/" + zipFile.getName() + "/client";
        HttpPost httpPost = new HttpPost(uri);

        FileEntity entity = new FileEntity(zipFile);
        httpPost.setEntity(entity);
        LOG.info("Sending logs: " + uri);

        HttpResponse response = sendRequest(httpPost);
        handleStatusCode(response);
    }

    /**
     *
     * Method: PUT URI: jobs/jobId/{jobId}/
     *
     * entity: { version: 1, job: { id: "jobId", status: "status" } }
     *
     * Status success/failed
     */
    private void sendAck(boolean successful, String jobId) {
        String uri = BASE_URL + "jobs/jobId/" + jobId + "/";
        String success = successful ? "success" : "failed";

        LOG.debug("Sending ack: " + uri);

        HttpPut httpPut = new HttpPut(uri);

        JSONObject ack = crateJSONObjectForAck(success, jobId);

        StringEntity entity = new StringEntity(ack.toString(), "UTF-8");
        httpPut.setEntity(entity);

        try {
            HttpResponse response = sendRequest(httpPut);
            handleStatusCode(response);
        } catch (TMSFailureException e) {
            LOG.error("Failed to send ack to ");
        }
    }

    /**
     * For job 42 this produces {"version":1,"job":{"id":"42","status":"success"}}, where status is
     * "success" or "failed".
     */
    private JSONObject crateJSONObjectForAck(String success, String jobId) {
        JSONObject jsonJob = new JSONObject();
        jsonJob.put("id", jobId);
        jsonJob.put("status", success);
        JSONObject ack = new JSONObject();
        ack.put("version", 1);
        ack.put("job", jsonJob);

        LOG.debug(ack.toString(3, 1));
        return ack;
    }

    /**
     * For example, merchant id M1 and terminal id T1 give BASE_URL +
     * "jobs?merchantId=M1&terminalId=T1". The values are inserted as they are.
     */
    private String getJobRequestUri() throws DataAccessException, TMSFailureException {
        Merchant merchant = getMerchant();

        return BASE_URL + "jobs?merchantId=" + merchant.getMerchantId() + "&terminalId=" + merchant.getTerminalId();
    }

    /**
     * A data store failure is rethrown as TMSFailureException, so askForTMSJob reports it the same
     * way as a network failure.
     */
    private Merchant getMerchant() throws DataAccessException, TMSFailureException {
        Merchant merchant = null;
        try {
            merchant = dataStore.getMerchant();
        } catch (DataAccessException e) {
            throw new TMSFailureException("Unable to get merchant from database", e);
        }
        return merchant;
    }

    /**
     * Used for the User-Agent header. It falls back to "Unknown" when the version attribute cannot
     * be read.
     */
    private String getClientVersion() {
        try {
            return dataStore.getAttribute("version").getValue();
        } catch (DataAccessException e) {
            LOG.warn("Unable to get version from database");
        }
        return "Unknown";
    }
}
