/*
 * Owns every MediaPlayer the game starts. One-shot sounds stay in players until their completion
 * listener removes and releases them, and at most one looping player carries the music, remembered
 * by its resource id. releaseMediaPlayers must run when the screen stops; later calls still work
 * because each play creates a new player.
 */
package com.zenrarel.apps.santas_helper;

import java.util.ArrayList;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer
{
	private ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private MediaPlayer loopingPlayer;
	private int loopingAudio;

	/** Plays a sound once; MediaPlayer.create answers null where it can't be played. */
	public void playAudio(Context context, int audio)
	{
		MediaPlayer player = MediaPlayer.create(context, audio);
		if(player == null)
			return;
		players.add(player);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				players.remove(mp);
				mp.release();
			}
		});
		player.start();
	}

	/** Starts the looping sound, or stops it when start is false. */
	public void playAudioLooping(Context context, int audio, boolean start)
	{
		// Asking again for the track that is already looping returns early, so repeated onResume
		// calls do not restart the music.
		if(start && loopingPlayer != null && loopingAudio == audio)
			return;
		stopLooping();
		if(!start)
			return;
		loopingPlayer = MediaPlayer.create(context, audio);
		if(loopingPlayer == null)
			return;
		loopingAudio = audio;
		loopingPlayer.setLooping(true);
		loopingPlayer.start();
	}

	private void stopLooping()
	{
		if(loopingPlayer != null)
		{
			loopingPlayer.stop();
			loopingPlayer.release();
			loopingPlayer = null;
		}
	}

	public void releaseMediaPlayers()
	{
		stopLooping();
		for(MediaPlayer player : players)
			player.release();
		players.clear();
	}
}
