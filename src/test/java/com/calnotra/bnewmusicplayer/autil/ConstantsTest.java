/*
 * Robolectric tests of Constants' plain helpers. Before each test the application's config is
 * replaced with a fresh FreeMusic that blocks two song names and two singers. isMatch and
 * isMatchSinger return false for a blocked name and true for one that passes. getJson must strip a
 * JSONP wrapper, and getKey must return a fixed digest.
 */
package com.calnotra.bnewmusicplayer.autil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every search rests on: the config's blocked songs and singers, and the answers' unwrapping. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Before
    public void blockSome() {
        FreeMusic music = new FreeMusic();
        music.addSongNames("Morning Rain");
        music.addSongNames("blue-kite");
        music.addSingerNames("Lena Park");
        music.addSingerNames("field-notes");
        E_MyApplication.Companion.setMFreeMusic(music);
    }

    @Test
    public void blockedSongNamesAreFilteredOut() {
        // The match ignores case and any extra text around the blocked name.
        assertFalse(Constants.isMatch("MORNING RAIN (live)"));
        assertTrue(Constants.isMatch("Paper Boats"));
        // a name with '-' parts blocks only titles holding every part
        assertFalse(Constants.isMatch("The Blue Kite"));
        // "Blue River" holds only the "blue" part of "blue-kite", so it passes.
        assertTrue(Constants.isMatch("Blue River"));
    }

    @Test
    public void blockedSingersMatchWholeNameOrEveryPart() {
        assertFalse(Constants.isMatchSinger("lena park"));
        // "Lena Parker" passes even though it starts with the blocked name, so a singer is not
        // blocked by a plain prefix.
        assertTrue(Constants.isMatchSinger("Lena Parker"));
        assertFalse(Constants.isMatchSinger("The Field Notes"));
        assertTrue(Constants.isMatchSinger("The Field Band"));
    }

    @Test
    public void jsonpAnswersAreUnwrapped() {
        // The leading "(" and the trailing ");" are removed. Text with no wrapper comes back
        // unchanged.
        assertEquals("{\"response\":[1]}", Constants.getJson("({\"response\":[1]});"));
        assertEquals("{\"a\":1}", Constants.getJson("{\"a\":1}"));
    }

    @Test
    public void keyIsTheMd5OfTheHashWithTheSalt() {
        assertEquals("8c66ef6d9de9082bdb2b5ad34f873b73", Constants.getKey("s01"));
    }
}
