/*
 * Writes the body of each request to a file named by the request target, under the PPP_HOME system
 * property joined with the configured dump path. The target is resolved against that base and
 * refused with 400 if its canonical path falls outside it. Otherwise the body is copied in 1 KB
 * chunks.
 */
package com.obvoza.pospay.client.service.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler writing received files to the specified path. <br />
 * The target of the request is the file which should be created.
 */
public class HttpTerminalFileHandler extends AbstractHandler {

    private static final Logger LOG = LoggerFactory.getLogger(HttpTerminalFileHandler.class);
    
    private String terminalDumpPath;
    
    public void setTerminalDumpPath(String terminalDumpPath) {
        this.terminalDumpPath = terminalDumpPath;
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        LOG.info("Starting HttpTerminalFileHandler");
        LOG.debug("Target, should contain the filename: " + target);
        // If PPP_HOME is not set, string concatenation makes the base start with the text "null".
        String basePath = System.getProperty("PPP_HOME") + "/" + terminalDumpPath;
        // For example, base /opt/x/dumps and target /term1.log give /opt/x/dumps/term1.log.
        String path = basePath + target;
        LOG.debug("Path: " + path);
        // Canonical paths resolve ".." segments and symbolic links, so a target such as
        // /../other.txt ends up outside the base and is refused.
        if (!isInsideDirectory(new File(basePath), new File(path))) {
            LOG.error("Target is outside of the terminal dump path: " + target);
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        InputStream inputStream = request.getInputStream();
        // FileOutputStream creates the file or truncates an existing one with that name.
        OutputStream outputStream = new FileOutputStream(path);
        read(inputStream, outputStream);
        inputStream.close();
        outputStream.close();
    }
    
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        // The trailing separator stops a sibling such as dumps2 from passing the prefix test for
        // dumps. It also means a target of "/", which resolves to the base itself, is refused.
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    private void read(InputStream is, OutputStream out) throws IOException {
        int read = 0;
        byte[] bytes = new byte[1024];

        // read returns -1 only at the end of the stream, and each write copies just the bytes
        // actually read into the buffer.
        while ((read = is.read(bytes)) != -1) {
            out.write(bytes, 0, read);
        }
    }

}
