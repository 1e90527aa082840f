/*
 * Describes playable tracks read once from the music database and plays them through SoundPlayer.
 * The first lookup builds the static list, and findByName or findById scan it in order. play sends
 * sound tracks (musicType 1) to playSound on every call. Other tracks go to playMusic only when
 * they are not already current, and then currentIndex moves to the file for the next play.
 */
package com.game.battle;

import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

public class MusicTrack
{
    /**
     * Last track started through the music path; play compares it by identity, since equals is not
     * overridden here, so the current track is not restarted.
     */
    public static MusicTrack current;
    private static Vector musicList;
    public static final byte MODE_SINGLE = 0;
    public static final byte MODE_LOOP = 1;
    public int playType;
    public int playCount;
    public int musicType;
    /**
     * Position in fileList of the file that the next play call uses.
     */
    public int currentIndex;
    public String musicName;
    public String[] fileList;
    public int id;

    private MusicTrack() {}

    /**
     * Returns the first track whose name matches exactly, or null when none does.
     */
    public static MusicTrack findByName(final String trackName)
    {
        loadMusicDatabase();

        for (int i = 0; i < musicList.size(); i++)
        {
            final MusicTrack track = (MusicTrack) musicList.elementAt(i);

            if (track.musicName.equals(trackName))
            {
                return track;
            }
        }

        return null;
    }

    /**
     * Ids are assigned as list positions while loading, so this finds the entry at trackId or
     * returns null when it is out of range.
     */
    public static MusicTrack findById(final int trackId)
    {
        loadMusicDatabase();

        for (int i = 0; i < musicList.size(); i++)
        {
            final MusicTrack track = (MusicTrack) musicList.elementAt(i);

            if (track.id == trackId)
            {
                return track;
            }
        }

        return null;
    }

    /**
     * Type 0 plays as music and type 1 as a sound; any other value does nothing.
     */
    private void playFile(final String fileName, final int type)
    {
        switch (type)
        {
            case 0:
            {
                SoundPlayer.getInstance().playMusic(fileName);
                break;
            }

            case 1:
            {
                SoundPlayer.getInstance().playSound(fileName);
                break;
            }
        }
    }

    private void stop()
    {
        SoundPlayer.getInstance().stopMusic();
    }

    private static void loadMusicDatabase()
    {
        if (musicList == null)
        {
            musicList = new Vector();
            // Read with useCache false, so the database text is not added to GameDataCache after
            // parsing.
            final String musicData = GameDataCache.readText("/GameData/MusicDataBase.gdb", false);
            final String sCount = RichText.extractSegment(musicData, "<ListCount>", "</ListCount>", "010").trim();
            final int count = Integer.parseInt(sCount);

            for (int i = 0; i < count; i++)
            {
                final MusicTrack track = new MusicTrack();
                final String fNode = RichText.extractSegment(musicData, "<Index=" + i + ">", "</Index=" + i + ">", "010").trim();
                track.id = i;

                String fileList = RichText.extractSegment(fNode, "<Name>", "</Name>", "010").trim();
                track.musicName = fileList;

                fileList = RichText.extractSegment(fNode, "<FileList>", "</FileList>", "010").trim();
                // File names are separated by ';' and trimmed again at play time.
                track.fileList = RichText.split(fileList, ';');

                fileList = RichText.extractSegment(fNode, "<MusicType>", "</MusicType>", "010").trim();
                final int iType = Integer.parseInt(fileList);
                track.musicType = iType;

                fileList = RichText.extractSegment(fNode, "<PlayType>", "</PlayType>", "010").trim();
                final int playType = Integer.parseInt(fileList);
                track.playType = playType;

                fileList = RichText.extractSegment(fNode, "<PlayCount>", "</PlayCount>", "010").trim();
                final int playCount = Integer.parseInt(fileList);
                track.playCount = playCount;

                musicList.addElement(track);
            }
        }
    }

    public void play()
    {
        // Sound tracks never advance their index here, so they replay the same file.
        if (this.musicType == 1)
        {
            String fileName = this.fileList[this.currentIndex];
            fileName = fileName.trim();
            this.playFile(fileName, this.musicType);
        }
        else if ((MusicTrack.current == null) || (!MusicTrack.current.equals(this)))
        {
            MusicTrack.current = this;
            String fileName = this.fileList[this.currentIndex];
            fileName = fileName.trim();
            this.playFile(fileName, this.musicType);

            switch (this.playType)
            {
                // Sequential: with three files, index 2 advances to 3, which exceeds 2, so it
                // wraps to 0.
                case 0:
                    this.currentIndex++;

                    if (this.currentIndex > (this.fileList.length - 1))
                    {
                        this.currentIndex = 0;
                    }

                    break;

                // Random: draws again up to five times to avoid repeating the file just played; if
                // every draw repeats, the fifth result is kept.
                case 1:
                    int oldIndex = this.currentIndex;
                    int randonCount = 0;

                    do
                    {
                        randonCount++;
                        this.currentIndex = NumberUtils.randomInRange(0, this.fileList.length - 1);
                    }
                    while ((this.currentIndex == oldIndex) && (randonCount < 5));

                    break;
            }
        }
    }
}
