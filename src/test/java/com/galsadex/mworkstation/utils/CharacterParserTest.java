package com.galsadex.mworkstation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {
    private final CharacterParser parser = CharacterParser.getInstance();

    @Test
    public void givesEachChineseCharacterItsPinyinInitialAndKeepsOtherCharacters() {
        assertEquals("bjxhyy", parser.getSelling("北京协和医院"));
        assertEquals("301yy", parser.getSelling("301医院"));
        assertEquals("Abc", parser.getSelling("Abc"));
    }

    @Test
    public void mapsTheFirstAndLastCharacterOfEachLetterRange() {
        // 啊 opens the range, 芭 starts B, 匝 starts Z and 座 closes the table
        assertEquals("aabzz", parser.getSelling("啊澳芭匝座"));
    }
}
