/*
 * Builds a dialog that lists the saved playlist names above a field for a new name. Tapping a
 * name, or pressing Create with a non-blank name, adds the song to that playlist. The song travels
 * in the fragment arguments as JSON and is rebuilt by Gson in onCreateDialog. Each add reloads the
 * playlists from storage, checks for the same file path, and saves the whole map back.
 */
package com.calnotra.bnewmusicplayer.playlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the saved playlists and offers a new one by name; the chosen playlist gets the song once.
 */
public class AddToPlaylistDialog extends DialogFragment {

    private static final String ARG_SONG = "song";

    /**
     * Keeping the song in the arguments rather than in a field lets the framework hand it back
     * when it re-creates the fragment.
     */
    public static AddToPlaylistDialog create(Song song) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        args.putString(ARG_SONG, new Gson().toJson(song));
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final Song song = new Gson().fromJson(requireArguments().getString(ARG_SONG), Song.class);
        // The names are read once, in saved order, and each list position indexes this array. A
        // playlist created from this dialog only appears the next time it opens.
        final String[] names = Playlists.load(context).keySet().toArray(new String[0]);
        final EditText newName = new EditText(context);
        newName.setHint("New playlist name");
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Add to playlist")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addSong(context, names[which], song);
                    }
                })
                .setView(newName)
                .setPositiveButton("Create", null)
                .setNegativeButton("Cancel", null)
                .create();
        // Set once shown, so that an empty name keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming makes a name of only spaces count as empty. A name equal to an
                        // existing playlist adds to that playlist, because names are map keys.
                        String name = newName.getText().toString().trim();
                        if (name.isEmpty()) {
                            E_ToastUtils.commonToast(context, "Please enter a playlist name");
                            return;
                        }
                        addSong(context, name, song);
                        dialog.dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Two songs count as the same when their paths are equal, so a song already present is only
     * reported and nothing is saved. A new name puts its empty list into the map before the check,
     * but the map is saved only when the song is actually added.
     */
    private static void addSong(Context context, String name, Song song) {
        LinkedHashMap<String, List<Song>> playlists = Playlists.load(context);
        List<Song> songs = playlists.get(name);
        if (songs == null) {
            songs = new ArrayList<>();
            playlists.put(name, songs);
        }
        for (Song s : songs) {
            if (s.getPath().equals(song.getPath())) {
                E_ToastUtils.commonToast(context, "Already in " + name);
                return;
            }
        }
        songs.add(song);
        Playlists.save(context, playlists);
        E_ToastUtils.commonToast(context, "Added to " + name);
    }
}
