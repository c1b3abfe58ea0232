package com.obvoza.pospay.client.servercommunication;

import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AidDefinition;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.Merchant;

import java.util.List;

/**
 * Defines the interface that is visible for the terminal client, in order to get a representation
 * of the terminal settings object that holds the setting values retrieved from the POSpay Server.
 *
 */
public interface TerminalSettings {
  /**
   * These accessors expose the settings retrieved by getTerminalSettings. The shown code does not
   * establish whether they may return null or empty lists.
   */
  public List<CardIssuer> getCardIssuers();

  public List<AidDefinition> getAidDefinitions();

  public List<Acquirer> getAcquirers();

  public Merchant getMerchant();
}
