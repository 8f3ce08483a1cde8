package com.lorreno.videoview.command;

/**
 * Base of the commands the video view hands to one window with their parameters.
 */
public class BaseCommand {
}
