package com.obvoza.pospay.client.data.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

@SuppressWarnings({"unchecked", "rawtypes"})
public class CardData implements Serializable {

  private static final long serialVersionUID = 4001051256518819443L;
  // Tracks are keyed by track number, so adding a second track with the same number replaces the
  // first one.
  private HashMap tracks;
  private Track selectedTrack;
  private boolean panError;

  public CardData() {
    tracks = new HashMap();
    panError = false;
  }

  /**
   * Get the selected track.
   * 
   * @return the selected Track
   */
  public Track getSelectedTrack() {
    return selectedTrack;
  }

  /**
   * Set the selected Track.
   * 
   * @param selectedTrack
   *          the Track to select
   */
  public void setSelectedTrack(Track selectedTrack) {
    this.selectedTrack = selectedTrack;
  }

  /**
   * Get the Collection of Tracks belonging to this card data.
   * 
   * @return the Collection of Tracks
   */
  public Collection getTracks() {
    // This is a live view of the map values, not a copy, and its order is not defined.
    return tracks.values();
  }

  /**
   * Add a Track to the card data.
   * 
   * @param trackNumber
   *          the Track number
   * @param newTrack
   *          the Track
   */
  public void addTracks(int trackNumber, Track newTrack) {
    tracks.put(new Integer(trackNumber), newTrack);

  }

  /**
   * Gets a specific track
   * 
   * @param trackNum the track to fetch
   * @return the Track
   */
  public Track getTrack(int trackNum) {
  	// Returns null when no track with that number has been added.
  	return (Track) tracks.get(new Integer(trackNum));
  }
  
  /**
   * Get the Pan Error Status
   * 
   * @return true if there is a PAN error
   */
  public boolean hasPanError() {
      return panError;
  }
  
  /**
   * Set the PAN Error
   * 
   * @param panError the PAN error status
   * 
   */
  public void setPanError(boolean panError) {
      this.panError = panError;
  }
  
}
