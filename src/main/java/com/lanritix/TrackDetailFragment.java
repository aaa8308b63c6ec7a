/*
 * Shows one track's start date, its total, moving, ascent and descent times, and its total, ascent
 * and descent distances. onCreate(Bundle) reads the track id from the activity intent and loads
 * the track from the TrackManager instance. onCreateView then inflates the layout and fills each
 * text view once from that track. Nothing here refreshes the views later, so they show the track
 * as it was when the fragment was created.
 */
package com.lanritix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvimex.data.Track2;
import com.ixvimex.support.Utility;

import java.text.DateFormat;

public final class TrackDetailFragment extends Fragment {

	private TrackManager trackRepository;
	private Track2 track;
	private TextView dateView;
	private TextView totalTimeView;
	private TextView movingTimeView;
	private TextView upMovingView;
	private TextView downMovingView;
	private TextView totalDistanceView;
	private TextView downDistanceView;
	private TextView upDistanceView;

	/**
	 * Every line below dereferences track, so onCreate(Bundle) must have loaded one before this runs.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
	        ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				LayoutIds.track_duration, container, false);
		// Long date with medium time in the default locale, the same format the info screen uses.
		java.text.DateFormat dateFormat = DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.MEDIUM);
		dateView = (TextView) view
				.findViewById(ResourceIds.textViewDurationDate);
		dateView.setText(dateFormat.format(track.startTime));

		totalTimeView = (TextView) view
				.findViewById(ResourceIds.textViewDurationTotalTime);
		totalTimeView.setText(Utility.formatDurationMillis(track.getDuration()));
		movingTimeView = (TextView) view
				.findViewById(ResourceIds.textViewDurationTimeMoving);
		// movingTime goes through float and then long, so any fraction is cut off before
		// formatting; the ascent and descent times below are handled the same way.
		movingTimeView.setText(Utility
				.formatDurationMillis((long) (float) track.movingTime));
		upMovingView = (TextView) view
				.findViewById(ResourceIds.textViewDurationUpMoving);
		upMovingView.setText(Utility
				.formatDurationMillis((long) (float) track.ascentTime));
		downMovingView = (TextView) view
				.findViewById(ResourceIds.textViewDurationDownMoving);
		downMovingView.setText(Utility
				.formatDurationMillis((long) (float) track.descentTime));

		totalDistanceView = (TextView) view
				.findViewById(ResourceIds.textViewDurationTotalDistance);
		totalDistanceView.setText(Utility.distanceString(track.totalDistance,
				true));
		upDistanceView = (TextView) view
				.findViewById(ResourceIds.textViewDurationUpDistance);
		upDistanceView.setText(Utility.distanceString(track.ascentDistance,
				true));
		downDistanceView = (TextView) view
				.findViewById(ResourceIds.textViewDurationDownDistance);
		downDistanceView.setText(Utility.distanceString(track.descentDistance,
				true));

		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields -1, which is still passed to getTrack; unlike TrackInfoFragment
		// there is no -1 check here.
		long trackId = getActivity().getIntent().getLongExtra(
				"com.ixvimex.TrackInfo.track_id", -1L);
		trackRepository = TrackManager.getInstance(getActivity());
		track = trackRepository.getTrack(trackId);
	}

}
