/*
 * Plays looping background music and one-shot sound effects through the MIDP media API, as a
 * lazily created singleton. Music runs on one long-lived player that stopMusic releases, saving
 * its volume first. Each effect gets a new player built from bytes cached per name, and it
 * releases itself through playerUpdate when it finishes. The music and sound switches are separate
 * flags, but turning music on or off also sets the sound switch.
 */
package com.game.battle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener  {
    private String currentMusic = "";
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    private Player player;
    private Hashtable soundCache;
    /**
     * Levels use the MIDP 0–100 scale. volume is the music level saved by stopMusic; lastVolume is
     * the level copied from the music player to new effects.
     */
    public static int defaultVolume=40;
    public static int volume=defaultVolume;
    public static int lastVolume=defaultVolume;
    public final String[] mimeTypes = {"audio/x-wav",
                                       "audio/sp-midi",
    								   "audio/mpeg"};
    public final String midiExt = ".mid";
    public final String defaultExt = ".mid";
    public static SoundPlayer instance;

    private SoundPlayer() {
        init();
    }

    public static SoundPlayer getInstance() {
        if(instance == null)
            instance = new SoundPlayer();
        return instance;
    }

    /**
     * Maps ".mid", ".wav" and ".mp3" to mimeTypes entries 1, 0 and 2. Any other extension returns
     * null without trying, and a creation failure is printed and also yields null. The player
     * comes back neither realized nor started.
     */
    public Player createPlayer(String path, String ext){
        Player player = null;
        int k = 0;
        try
        {
	        if(ext.equals(".mid"))
	            k = 1;
	        else if(ext.equals(".wav"))
	            k = 0;
	        else if (ext.equals(".mp3"))
	            k = 2;
            else
            	return  (player);
            
	        player = Manager.createPlayer(MIDPHelper.d(getClass(),path+ext), this.mimeTypes[k]);
        }
        catch (Exception e) 
        {
        	System.out.println("createSoundErr:"+e.toString());
        }
        return player;
    }

    @Override
    public void playerUpdate(Player player, String event, Object data)
    {
        // Only END_OF_MEDIA does anything: the finished effect player stops listening and frees
        // its resources, which keeps one-shot players from piling up. Music never reaches this
        // handler, because it loops and is not registered as a listener.
        if(event == PlayerListener.STARTED)
        {
        } else
        
        if (event == PlayerListener.END_OF_MEDIA)		
		
        {
            try
            {
                player.stop();
                player.removePlayerListener(SoundPlayer.this);
                player.deallocate();
                player.close();
            }
            catch(IllegalStateException err1)
            {
                err1.printStackTrace();
            }
            catch(MediaException err2)
            {
                err2.printStackTrace();
            }
        } else
        if(event == PlayerListener.STOPPED)
        {
        	
        } else
        if(event.equals(PlayerListener.VOLUME_CHANGED));
    }

    public void setMusicEnabled(boolean enable)
    {
        musicEnabled = enable;
        if(musicEnabled)
        {
            if(currentMusic != null && !currentMusic.equals(""))
            {
            	// A saved volume of 0 is raised back to defaultVolume (40), so the re-enabled
            	// music can be heard.
            	if(volume==0)
            	{
            		volume=defaultVolume;
            	}
                playMusic(currentMusic);
            }
        } else
        {
            stopMusic();
        }
        setSoundEnabled(enable);
    }

    public void setSoundEnabled(boolean enable)
    {
        soundEnabled = enable;
        if(!soundEnabled)
        {
            soundCache.clear();
        }
    }

    public void playMusic(String musicFile) {
        Player sc = null;
        try {
            // Asking again for the track a live player already holds does nothing, so repeated
            // calls do not restart it. The name is stored before the enabled check, so a later
            // resumeMusic can start it.
            if(currentMusic.endsWith(musicFile) && player != null)
                return;
            currentMusic = musicFile;
            if(!musicEnabled)
                return;
            String mimType = "audio/sp-midi";
            if(musicFile.endsWith(".mp3")){
            	mimType = "audio/mpeg";
            }else if(musicFile.endsWith(".wav")){
            	mimType = "audio/x-wav";
            }
            // The new player is fully prepared before stopMusic releases the old one, so a failure
            // up to that point leaves the current music playing. A loop count of -1 repeats the
            // track without end.
            sc = Manager.createPlayer(MIDPHelper.d(getClass(),musicFile),mimType);
            sc.setLoopCount(-1);
            sc.realize();
            sc.prefetch();
            VolumeControl vc=(VolumeControl)sc.getControl("VolumeControl");
            vc.setLevel(volume);
            BattleLog.logText("音乐开始播放----------"+vc.getLevel());
            
            stopMusic();
            player = sc;
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            if(sc != null && sc != player)
                sc.close();
        }
        return;
    }
    /**
     * Cuts at the first dot: "sfx/a.b.wav" gives "b.wav". A path with no dot comes back whole,
     * because indexOf returns -1.
     */
    public String getExtension(String path)
    {
        int exDot = path.indexOf('.');
        String ext = path.substring(exDot + 1, path.length());
        return ext;
    }

    public Player playSound(String soundName) {
        Player sc = null;
        String mimType = "audio/sp-midi";
        if(soundName.endsWith(".mp3")){
        	mimType = "audio/mpeg";
        }else if(soundName.endsWith(".wav")){
        	mimType = "audio/x-wav";
        }
        try {
        	
            if(!soundEnabled)
                return sc;
            byte data[];
            // Each file is read once per name and kept as bytes; later calls build a fresh player
            // from a ByteArrayInputStream over the cached array.
            if(!soundCache.containsKey(soundName)) {
                InputStream is = MIDPHelper.d(getClass(),soundName);
                data = new byte[is.available()];
                new DataInputStream(is).readFully(data);
                is.close();
                soundCache.put(soundName, data);
            }
            // Effects follow the music player's current level; with no music player, the
            // previously recorded lastVolume is reused.
            if(player != null){
            	VolumeControl vc=(VolumeControl)player.getControl("VolumeControl");
            	if(vc!=null){
                	lastVolume=vc.getLevel();
            	}
            	
            }
            data = (byte[])(byte[])soundCache.get(soundName);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            sc = Manager.createPlayer(bais, mimType);
            sc.setLoopCount(1);
            sc.realize();
            sc.prefetch();
            VolumeControl vc=(VolumeControl)sc.getControl("VolumeControl");
            vc.setLevel(lastVolume);

            // Registering this listener lets playerUpdate close the player once its single play
            // ends. Callers get the started player, or null when sound is off or setup fails.
            sc.addPlayerListener(this);
            sc.start();
        } catch (Exception e) {
            e.printStackTrace();
            if(sc != null)
                sc.close();
            sc = null;
        }
        return sc;
    }

    public void init()
    {
        soundCache = new Hashtable();
    }

    public boolean isMusicEnabled()
    {
        return musicEnabled;
    }

    public boolean isSoundEnabled()
    {
        return soundEnabled;
    }

    public void resumeMusic()
    {
        if(musicEnabled && currentMusic != null && !currentMusic.equals(""))
        {
            playMusic(currentMusic);
        }
    }

    /**
     * Saves the music player's level into volume before closing it, so the next playMusic starts
     * at the same level. If an exception is thrown, player stays set.
     */
    public void stopMusic()
    {
        if(player != null)
        {
            try
            {
            	VolumeControl vc=(VolumeControl)player.getControl("VolumeControl");
            	volume=vc.getLevel();
            	player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
            catch(IllegalStateException err1)
            {
                err1.printStackTrace();
            }
            catch(MediaException err2)
            {
                err2.printStackTrace();
            }
        }
    }

}
