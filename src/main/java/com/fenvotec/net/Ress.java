/*
 * Supplies the fixed animal name list; other code adds ".png" or ".mp3" to each name to load its
 * asset.
 */
package com.fenvotec.net;

public class Ress {
    private static final String[] animals = new String[]{"duck",
            "cat","gibbon","sea_lion","owl",
            "angry_dog","tiger","bear","hippo","moose","dolphin","chicks",
            "raccoon","cow","humpback-whale","dog","donkey","cougar",
            "elephant","frog","hawk","goat","horse","kitten","lion",
            "fox","pig","polar_bear","rooster","sheep","whale","wolf",
            "cricket"};

    /**
     * Returns the shared array itself, so any caller's writes change it for every later caller.
     */
    public static String[] getAnimals() {return animals;}
}
