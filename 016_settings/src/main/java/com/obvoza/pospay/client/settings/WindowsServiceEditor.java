/*
 * Switches the Windows RemoteAccess service between disabled-and-stopped and
 * auto-start-and-running by running sc and net commands through cmd and waiting for each one to
 * finish. Each public method first reads the start type and changes it only when it differs from
 * the target. It then issues the stop or start in every case. Failures are only logged, and the
 * commands' exit codes are never read, so callers cannot tell whether a change took effect.
 */
package com.obvoza.pospay.client.settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsServiceEditor
{
    private static final Logger LOG = LoggerFactory.getLogger(WindowsServiceEditor.class);
    
    /**
     * The stop runs regardless of the check, so it also covers a service that is already disabled
     * but still running.
     */
    public void disableAndStopRRAS()
    {
        if (isRemoteAccessEnabled())
        {
            disableRemoteAccess();
        }
        stopRemoteAccess();
        
    }
    
    public void enableAndStartRRAS()
    {
        if (!isRemoteAccessEnabled())
        {
            enableRemoteAccess();
        }
        startRemoteAccess();
    }

    /**
     * Only the first filtered output line is read. A line containing DISABLED gives false and any
     * other line gives true. No output or a failed call also gives false, so enableAndStartRRAS
     * then reconfigures the service to auto.
     */
    private boolean isRemoteAccessEnabled()
    {
        //sc qc RemoteAccess | find "START_TYPE"
        try
        {
            // Running through cmd /c lets the shell handle the pipe into find; Runtime.exec does
            // not interpret pipes itself.
            Process p = Runtime.getRuntime().exec("cmd /c sc qc RemoteAccess | find \"START_TYPE\"");
            p.waitFor();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = br.readLine();
            return line != null && !line.contains("DISABLED");
        }
        catch (IOException | InterruptedException e)
        {
            LOG.warn("Unable to check RemoteAccess status");
        }
        return false;
    }
    
    private void disableRemoteAccess()
    {
        //sc config RemoteAccess start= disabled
        try
        {
            Process p = Runtime.getRuntime().exec("cmd /c sc config RemoteAccess start= disabled");
            p.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            LOG.error("Unable to disable RemoteAccess");
        }
    }
    
    private void enableRemoteAccess()
    {
        //sc config RemoteAccess start= auto
        try
        {
            Process p = Runtime.getRuntime().exec("cmd /c sc config RemoteAccess start= auto");
            p.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            LOG.error("Unable to enable RemoteAccess");
        }
    }
    
    private void stopRemoteAccess()
    {
        try
        {
            Process p = Runtime.getRuntime().exec("cmd /c net stop RemoteAccess");
            p.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            LOG.warn("Unable to stop RemoteAccess");
        }
    }
    
    private void startRemoteAccess()
    {
        try
        {
            Process p = Runtime.getRuntime().exec("cmd /c net start RemoteAccess");
            p.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            LOG.warn("Unable to start RemoteAccess");
        }
    }
}
