package com.pelverio.gymworkout.data;

/**
 * MainActivity only declares a field of this type; nothing calls it yet, so it has no members.
 */
public class DataManager {
}
