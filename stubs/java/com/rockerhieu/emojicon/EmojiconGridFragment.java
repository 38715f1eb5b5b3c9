/*
 * Stand-in for the emoji keyboard library's emoji grid: the smileys from U+1F600 on, in the system's
 * glyphs. A tap goes to the host activity, an OnEmojiconClickedListener.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid here is a fixed run of consecutive code points in the system's glyphs, where the
 * library shows its own emoji sets by category.
 */
public class EmojiconGridFragment extends Fragment {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int EMOJI_COUNT = 48;

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Emojicon> emojicons = new ArrayList<Emojicon>();
        for (int i = 0; i < EMOJI_COUNT; i++) {
            emojicons.add(new Emojicon(new String(Character.toChars(FIRST_EMOJI + i))));
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(),
                android.R.layout.simple_list_item_1, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView key = (TextView) super.getView(position, convertView, parent);
                key.setText(getItem(position).getEmoji());
                key.setGravity(Gravity.CENTER);
                return key;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // A host activity that is not an OnEmojiconClickedListener just loses the tap here;
            // the library also looks to the parent fragment and throws when attached if neither
            // listens.
            if (getActivity() instanceof OnEmojiconClickedListener) {
                ((OnEmojiconClickedListener) getActivity())
                        .onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
            }
        });
        return grid;
    }
}
