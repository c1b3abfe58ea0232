/*
 * JPA entity in table RECOGNITION_TPLS that links many rows to one RecognitionMethod and stores an
 * embedded TrackPositionLength in the same row. The public constructor builds the
 * TrackPositionLength from track, position and length, then sets the method. The protected
 * no-argument constructor is kept for the persistence provider.
 */
package com.obvoza.pospay.client.cardextensions.server;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity(name = "RecognitionTPL")
@Table(name = "RECOGNITION_TPLS")
public class RecognitionTPL
{
	/**
	 * The provider assigns this id on persist, so an instance made with the public constructor
	 * keeps a null id until saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	
	@ManyToOne
	private RecognitionMethod recognitionMethod;
		
	@Embedded
	private TrackPositionLength trackPositionLength;
	
	@SuppressWarnings("unused")
	protected RecognitionTPL() 
	{
		// Hibernate only!
	}
	
	public RecognitionTPL(int track, int position, int length, RecognitionMethod recognitionMethod) 
	{
		TrackPositionLength tpl = new TrackPositionLength();
		tpl.setTrack(track);
		tpl.setPosition(position);
		tpl.setLength(length);
		this.setTrackPositionLength(tpl);
		this.setRecognitionMethod(recognitionMethod);
	}

	public Long getId() 
	{
		return id;
	}

	public void setId(Long id) 
	{
		this.id = id;
	}

	public RecognitionMethod getRecognitionMethod() 
	{
		return recognitionMethod;
	}

	public void setRecognitionMethod(RecognitionMethod recognitionMethod) 
	{
		this.recognitionMethod = recognitionMethod;
	}

	public TrackPositionLength getTrackPositionLength() 
	{
		return trackPositionLength;
	}

	public void setTrackPositionLength(TrackPositionLength trackPositionLength) 
	{
		this.trackPositionLength = trackPositionLength;
	}
}
