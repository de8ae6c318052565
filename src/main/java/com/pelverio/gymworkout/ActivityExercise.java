/*
 * Builds a tappable list of exercise names from MainActivity.getExerciseData and, on a tap, starts
 * ActivityExerciseDetail at that exercise's id. The ListView is made in code and set as the whole
 * content view.
 */
package com.pelverio.gymworkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelverio.gymworkout.model.ModelExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the exercises by name. Tapping one opens ActivityExerciseDetail at that exercise's id.
 */
public class ActivityExercise extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click listener can read it; names is filled in the same order, so a row's
        // position picks the same exercise here.
        final List<ModelExercise> exerciseList = MainActivity.getExerciseData(this);
        List<String> names = new ArrayList<>();
        for (ModelExercise exercise : exerciseList) {
            names.add(exercise.name);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ActivityExerciseDetail.class);
                // The id, not the position, is sent; ActivityExerciseDetail turns id N back into
                // index N-1.
                intent.putExtra(ActivityExerciseDetail.EXTRA_ID, exerciseList.get(position).id);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
