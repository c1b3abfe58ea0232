/*
 * Gives responses an identifier of any type through a get/set pair.
 */
package com.obvoza.pospay.client.data.model;

public interface Response {

  public void setId(Object eid);
  public Object getId();

}
