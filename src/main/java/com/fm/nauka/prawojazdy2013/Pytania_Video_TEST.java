/*
 * Plays one fixed MP4 clip from the app's folder on external storage in a VideoView with playback
 * controls, starting as soon as the activity is created; the path is built once, when the class
 * loads.
 */
package com.fm.nauka.prawojazdy2013;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.MediaController;
import android.widget.VideoView;

public class Pytania_Video_TEST extends Activity {
	private static final String MEDIA = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.fm.nauka.prawojazdy2013/files/skrzyzowanie_z_pierwszenstwem_lamanym.mp4";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.mediaplayer_2);
                
        VideoView myVideoView = (VideoView)findViewById(R.id.videoView1);
        myVideoView.setVideoPath(MEDIA);
        myVideoView.setMediaController(new MediaController(this));
        myVideoView.requestFocus();
        myVideoView.start();
    }
}
