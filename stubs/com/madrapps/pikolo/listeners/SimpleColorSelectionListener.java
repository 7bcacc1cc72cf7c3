package com.madrapps.pikolo.listeners;

/**
 * Stand-in for the Pikolo colour picker library, which no registry here serves: hears the picked
 * colour.
 */
public abstract class SimpleColorSelectionListener {
    public abstract void onColorSelected(int color);
}
