package com.pelverio.gymworkout.model;

/**
 * One exercise as MainActivity.getExerciseData builds it. easy, medium and difficulty hold the
 * count for each level; image is the GIF's base name under assets/gifs/.
 */
public class ModelExercise {
    public String id;
    public String name;
    public String description;
    public String image;
    public String easy;
    public String medium;
    public String difficulty;
}
