package com.obvoza.pospay.client.cardextensions.server;

import com.obvoza.pospay.client.productrestrictions.domain.types.CommunicationStateEnum;

/**
 * Bridges each communication state to its CommunicationStateEnum value, one constant per value.
 */
public enum CommunicationState
{
    /**
     * Communication is required when the site is running online as well as when  offline.
     */
    BOTH_ONLINE_AND_OFFLINE(CommunicationStateEnum.BOTH_ONLINE_AND_OFFLINE),

    /**
     * Communication is required only when the site is running online.
     */
    ONLY_ONLINE(CommunicationStateEnum.ONLY_ONLINE),

    /**
     * Communication is required only when the site is running offline.
     */
   ONLY_OFFLINE(CommunicationStateEnum.ONLY_OFFLINE);

    private final CommunicationStateEnum commStateEnum; 

    private CommunicationState(final CommunicationStateEnum communicationTypeVal)
    {
        this.commStateEnum = communicationTypeVal;
    }

    public CommunicationStateEnum getCommStateEnum()
    {
        return this.commStateEnum;
    }
    
    public static CommunicationState mapToCommunicationState(final CommunicationStateEnum commStateEnum)
    {
        // A linear scan using identity comparison, which is correct for enums. Returns null when
        // nothing matches, including a null argument, so callers must check.
        for (CommunicationState commState : CommunicationState.values())
        {
            if (commState.commStateEnum == commStateEnum)
            {
                return (commState);
            }
        }
        
        return (null);
    }
}
