/*
 * Cuts out of a card track's data the substring that a TrackPositionLength describes. It first
 * checks that the track, its data and the TPL are present, name the same track number and fit
 * within the data, and any failed check throws InvalidTPLDataException.
 */
package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.exceptions.InvalidTPLDataException;
import com.obvoza.pospay.client.cardextensions.server.TrackPositionLength;
import com.obvoza.pospay.client.data.util.Track;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TrackExtractUtil {

	private static Logger LOG = LoggerFactory.getLogger(TrackExtractUtil.class);

	public static String extractTPLData(final TrackPositionLength tpl, final Track track) throws InvalidTPLDataException {

		LOG.debug("Trying to extract TPL data");
		
		if (track == null) {
			throw new InvalidTPLDataException("Track is null");
		}

		if (track.getTrackData() == null) {
			throw new InvalidTPLDataException("Track data is null");
		}

		if (tpl == null) {
			throw new InvalidTPLDataException("Track position length is null");
		}

		if (tpl.getTrack() != track.getTrackNumber()) {
			throw new InvalidTPLDataException("Track number mismatch");
		}

        // Position 1 is the start sentinel, so the first data character is position 2. For
        // example, position 2 gives start index 0, and position 5 with length 3 gives substring(3,
        // 6).
        if (tpl.getPosition() < 2) {
            throw new InvalidTPLDataException("TPLs start at position 2");
        }
        
		// Position is one-indexed // The StartSentinel should be excluded when counting the position
		int startPosition = (tpl.getPosition() - 1) - 1;
		int endPosition = startPosition + tpl.getLength();

		// Only the end needs checking, because the position check above already keeps the start
		// index at 0 or more.
		if (endPosition > track.getTrackData().length()) {
			throw new InvalidTPLDataException("TPL outside track range");
		}

		return track.getTrackData().substring(startPosition, endPosition);
	}
}
