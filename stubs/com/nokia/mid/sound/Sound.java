package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player, which no registry serves. The phone's speaker is
 * not emulated, so a tone is made but never heard.
 */
public class Sound
{
    public Sound( int freq, long duration )
    {
    }

    /** Plays the tone loop times; 0 loops it until stop(). */
    public void play( int loop )
    {
    }

    public void stop()
    {
    }
}
