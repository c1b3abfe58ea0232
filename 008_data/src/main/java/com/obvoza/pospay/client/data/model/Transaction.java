/*
 * A JPA entity, mapped through Hibernate, that records one payment transaction: the server request
 * and response, optional extra data, approval and completion flags, two encrypted receipts and a
 * loyalty-card flag. The request cascades only persist, merge and save-update, while the response
 * and the extra data cascade every operation, removal included. Deleting a transaction therefore
 * also deletes its response and extra data, but not its request. Equality compares the id, the
 * three linked entities and both flags, and the hash uses a subset of those fields, which keeps
 * the two consistent.
 */
package com.obvoza.pospay.client.data.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Type;

/**
 * Contains a single transaction.
 */
@Entity(name = "Transaction")
@Table(name = "TRANSACTIONS", schema = "PUBLIC")
public class Transaction
{
    /**
     * Filled in by the provider on persist with the AUTO strategy, so it stays null on a new,
     * unsaved transaction.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Set by both constructors; the no-argument constructor uses "default", and the other stores
     * whatever it is given, null included.
     */
    private String scope;

    /**
     * The request that was sent to the server
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Cascade(
    { org.hibernate.annotations.CascadeType.PERSIST, org.hibernate.annotations.CascadeType.MERGE,
                    org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "request")
    private ServerRequest request;

    /**
     * The response that was received from the server
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = javax.persistence.CascadeType.ALL)
    @JoinColumn(name = "response")
    private ServerResponse response;

    /**
     * Any extra data belonging to the transaction
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = javax.persistence.CascadeType.ALL)
    @JoinColumn(name = "additionalTransactionData")
    private AdditionalTransactionData additionalTransactionData;

    /**
     * True if transaction has been approved
     */
    private boolean approved;

    /**
     * True if the transaction is completed
     */
    private boolean completed;

    /**
     * Stored through the Hibernate type registered as "encrypted", in a column declared with
     * length 6048.
     */
    @Type(type="encrypted")  
    @Column(length=6048)  
    private String customerReceipt;
    
    @Type(type="encrypted")  
    @Column(length=6048)  
    private String merchantReceipt;
    
    /**
     * Indicates whether or not a loyalty card was used. 
     */
    private boolean loyaltyCardUsed;

    
    /**
     * Basic constructor with default scope
     */
    public Transaction()
    {
        this.scope = "default";
    }

    /**
     * Constructor that can be used to create transactions of different scopes.
     * 
     * @param scope
     */
    public Transaction(String scope)
    {
        this.scope = scope;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public String getScope()
    {
        return this.scope;
    }

    public AdditionalTransactionData getAdditionalTransactionData()
    {
        return additionalTransactionData;
    }

    public void setAdditionalTransactionData(AdditionalTransactionData additionalTransactionData)
    {
        this.additionalTransactionData = additionalTransactionData;
    }

    public ServerRequest getRequest()
    {
        return this.request;
    }

    public void setRequest(ServerRequest request)
    {
        this.request = request;
    }

    public ServerResponse getResponse()
    {
        return this.response;
    }

    public void setResponse(ServerResponse response)
    {
        this.response = response;
    }

    public boolean isApproved()
    {
        return this.approved;
    }

    public void setApproved(boolean approved)
    {
        this.approved = approved;
    }

    public boolean isCompleted()
    {
        return this.completed;
    }

    public void setCompleted(boolean completed)
    {
        this.completed = completed;
    }

    public String getCustomerReceipt()
    {
        return customerReceipt;
    }

    public void setCustomerReceipt(String customerReceipt)
    {
        this.customerReceipt = customerReceipt;
    }

    public String getMerchantReceipt()
    {
        return merchantReceipt;
    }

    public void setMerchantReceipt(String merchantReceipt)
    {
        this.merchantReceipt = merchantReceipt;
    }

	/**
	 * The mapping annotations sit on the fields, so Hibernate reads the fields directly, and these
	 * accessor names do not affect the column.
	 */
	public boolean isloyaltyCardUsed() {
		return loyaltyCardUsed;
	}

	public void setloyaltyCardUsed(boolean loyaltyCardUsed) {
		this.loyaltyCardUsed = loyaltyCardUsed;
	}

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        // The instanceof check also turns away null and accepts subclasses.
        if (!(o instanceof Transaction))
            return false;

        // The cast makes the call pick the typed overload below rather than recurse into this one.
        return equals((Transaction) o);
    }

    public boolean equals(Transaction t)
    {
        if (t == this)
            return true;

        // The scope, the receipts and the loyalty flag are left out of the comparison. Two unsaved
        // transactions both have a null id, so they are equal when their links and flags match.
        return (equals(t.id, id) && equals(t.request, request) && equals(t.response, response)
                        && equals(t.additionalTransactionData, additionalTransactionData)
                        && t.approved == approved && t.completed == completed);
    }

    /**
     * This is a null-safe comparison: two nulls are equal, a single null is unequal, and otherwise
     * the first argument's equals decides.
     */
    private boolean equals(Object a, Object b)
    {
        if (a == null)
        {
            return (b == null);
        }

        if (b == null)
        {
            return false;
        }

        return (a.equals(b));
    }

    @Override
    public int hashCode()
    {
        // It hashes only fields that equals also compares, so equal objects get equal hashes. For
        // example, id 5 with approved true and completed false gives 5*31+1=156, then
        // 156*31+0=4836.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (approved ? 1 : 0);
        result = 31 * result + (completed ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Transaction[id=");
        buf.append(getId());
        buf.append(",scope=");
        buf.append(getScope());
        buf.append(",request.id=");
        // Only the linked entity's id is printed, not the whole object, and null is printed when
        // the link is absent.
        buf.append(getRequest() != null ? getRequest().getId() : null);
        buf.append(",response.id=");
        buf.append(getResponse() != null ? getResponse().getId() : null);
        buf.append(",data.id=");
        buf.append(getAdditionalTransactionData() != null ? getAdditionalTransactionData().getId() : null);
        buf.append(",approved=");
        buf.append(isApproved());
        buf.append(",completed=");
        buf.append(isCompleted());
        buf.append(",loyaltyCardUsed=");
        // The field is read directly, while the other values go through their getters.
        buf.append(loyaltyCardUsed);        
        buf.append("]");

        return buf.toString();
    }
}
