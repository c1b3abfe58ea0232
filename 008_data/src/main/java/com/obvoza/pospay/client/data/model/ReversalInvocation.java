/*
 * Extends ServerRequest with fields describing the original transaction that a reversal points
 * back to, each set through its own setter after default construction. toString builds on the
 * parent's text and appends these fields after it.
 */
package com.obvoza.pospay.client.data.model;

public class ReversalInvocation extends ServerRequest
{
    private int orgStan;
    private int orgAcqId;
    private long orgTxnDate;
    private String originalServiceName;
    private int originalOfflineMode;
    private Object originalId;

    public void setOrgTxnDate(long orgTxnDate)
    {
        this.orgTxnDate = orgTxnDate;
    }

    public long getOrgTxnDate()
    {
        return orgTxnDate;
    }

    public void setOrgStan(int orgStan)
    {
        this.orgStan = orgStan;
    }

    public int getOrgStan()
    {
        return orgStan;
    }

    public void setOrgAcqId(int orgAcqId){ this.orgAcqId = orgAcqId; }

    public int getOrgAcqId(){ return orgAcqId; }

    public void setOriginalServiceName(String originalServiceName)
    {
        this.originalServiceName = originalServiceName;
    }

    public String getOriginalServiceName()
    {
        return originalServiceName;
    }

    public void setOriginalOfflineMode(int originalOfflineMode)
    {
        this.originalOfflineMode = originalOfflineMode;
    }

    public int getOriginalOfflineMode()
    {
        return originalOfflineMode;
    }

    public void setOriginalId(Object id) { originalId = id; }

    public Object getOriginalId() { return originalId; }

    @Override
    public String toString()
    {
        // Each entry ends with the platform line separator read from the system property, so lines
        // end in "\n" or "\r\n" depending on the host.
        String nl = System.getProperty("line.separator");
        StringBuffer buf = new StringBuffer(1000);
        // The parent text ends with "]" and no line break, so the first field follows it directly,
        // e.g. "ServerRequest[...]orgStan=12", and each later field sits on its own line.
        buf.append(super.toString());
        buf.append("orgStan="+getOrgStan()+nl);
        buf.append("orgAcqId="+getOrgAcqId()+nl);
        buf.append("orgTxnDate="+getOrgTxnDate()+nl);
        buf.append("originalServiceName="+getOriginalServiceName()+nl);
        buf.append("originalOfflineMode="+getOriginalOfflineMode()+nl);
        buf.append("originalId="+getOriginalId()+nl);
        return buf.toString();
    }
}
