package com.dorletro.prowifi.notifier;

/**
 * This class is used to notify the "snapshot" message. It carries no contents.
 */
public class NotifyMovieSnapshot {
}
