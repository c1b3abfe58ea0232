/*
 * Stand-in for the TMS server (terminal management system) that TMSJobHandler reaches at relay.payextms.dst.addr and
 * relay.payextms.dst.port after a pending request of type 5. A small HTTP server on 127.0.0.1 under /tms/v1/:
 *   POST jobs?merchantId=..&terminalId=..                               -> the job set with setJob (or --job), once:
 *        {"job":{"id":..,"tasks":[{"id":..,"type":"UploadClientLogs","timespan_start":..,"timespan_end":..}]}},
 *        afterwards {} (no job)
 *   POST logs/jobId/<job>/taskId/<task>/fileName/<name>/client          -> keeps the uploaded file (getUpload), 404 for
 *        another job or task than the one handed out
 *   PUT  jobs/jobId/<job>/                                              -> keeps the acknowledgement (getAck)
 * Start: java -cp <classes>:<deps> stubs.tms.TmsStub <port> [--job jobId,taskId,timespanStart,timespanEnd]
 *   timespans as yyyy-MM-dd HH:mm:ss, e.g. --job "7,70,2020-01-01 00:00:00,2020-01-01 23:59:59"
 */
package stubs.tms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class TmsStub {

    private final HttpServer server;
    private String jobId;
    private String taskId;
    private String job;
    private String uploadName;
    private byte[] upload;
    private String ack;

    public TmsStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tms/v1/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "TmsStub");
            t.setDaemon(true);
            return t;
        }));
    }

    public static void main(String[] args) throws IOException {
        TmsStub stub = new TmsStub(Integer.parseInt(args[0]));
        if (args.length > 2 && args[1].equals("--job")) {
            String[] job = args[2].split(",");
            stub.setJob(job[0], job[1], job[2], job[3]);
        }
        stub.start();
        System.out.println("TMS stand-in listening on 127.0.0.1:" + stub.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The job the next job request gets: one UploadClientLogs task for the logs of the timespan (yyyy-MM-dd HH:mm:ss). */
    public synchronized void setJob(String jobId, String taskId, String timespanStart, String timespanEnd) {
        this.jobId = jobId;
        this.taskId = taskId;
        job = "{\"job\":{\"id\":\"" + jobId + "\",\"tasks\":[{\"id\":\"" + taskId + "\",\"type\":\"UploadClientLogs\","
                + "\"timespan_start\":\"" + timespanStart + "\",\"timespan_end\":\"" + timespanEnd + "\"}]}}";
    }

    /** The file uploaded for the job (the client's zip of its logs), null before. */
    public synchronized byte[] getUpload() {
        return upload;
    }

    /** The name the upload came with, null before. */
    public synchronized String getUploadName() {
        return uploadName;
    }

    /** The acknowledgement of the job (JSON), null before. */
    public synchronized String getAck() {
        return ack;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
            String[] path = exchange.getRequestURI().getPath().substring("/tms/v1/".length()).split("/");
            String method = exchange.getRequestMethod();
            byte[] answer = null;
            if (method.equals("POST") && path.length == 1 && path[0].equals("jobs")) {
                answer = (job == null ? "{}" : job).getBytes(StandardCharsets.UTF_8);
                job = null;
            } else if (method.equals("POST") && path.length == 8 && path[0].equals("logs") && path[2].equals(jobId)
                    && path[4].equals(taskId)) {
                uploadName = path[6];
                upload = body;
                System.out.println("Upload " + uploadName + " for job " + jobId + ":" + entries(body));
                answer = new byte[0];
            } else if (method.equals("PUT") && path.length == 3 && path[0].equals("jobs") && path[2].equals(jobId)) {
                ack = new String(body, StandardCharsets.UTF_8);
                System.out.println("Ack " + ack);
                answer = new byte[0];
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    /** The names and sizes of the files in a zip. */
    private static String entries(byte[] zip) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                sb.append(' ').append(entry.getName()).append(" (").append(IOUtils.toByteArray(in).length).append(" bytes)");
            }
        }
        return sb.toString();
    }
}
