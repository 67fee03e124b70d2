// Stand-in for the ionicons-typeface library: the app's Ionicons icons for iconics, drawn from a copy of DejaVu Sans (which has no Ionicons glyphs).
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class Ionicons implements ITypeface {

    // A copy of DejaVu Sans: the icons' code points have no glyph in it, so they draw as blanks.
    private static final String TTF_FILE = "fonts/ionicons-dejavusans.ttf";

    private static Typeface typeface = null;

    private static HashMap<String, Character> mChars;

    @Override
    public IIcon getIcon(String key) {
        // valueOf throws IllegalArgumentException for any name outside the twelve icons below,
        // including Ionicons names the library itself would resolve.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (mChars == null) {
            HashMap<String, Character> aChars = new HashMap<>();
            for (Icon v : Icon.values()) {
                aChars.put(v.name(), v.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return "ion";
    }

    @Override
    public String getFontName() {
        return "Ionicons";
    }

    @Override
    public String getVersion() {
        return "2.0.1";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<>();
        for (Icon value : Icon.values()) {
            icons.add(value.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        // Unlike the library, the author, URL and licence here describe the bundled DejaVu font
        // file, not Ionicons.
        return "DejaVu fonts team (font file of this stand-in)";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "Stand-in for the Ionicons icon font, covering the icons this app uses.";
    }

    @Override
    public String getLicense() {
        return "DejaVu Fonts License";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        ion_android_clipboard('\uf376'),
        ion_android_close('\uf2d7'),
        ion_android_done('\uf383'),
        ion_android_star('\uf2fc'),
        ion_calendar('\uf117'),
        ion_clock('\uf26e'),
        ion_ios_paper('\uf472'),
        ion_ios_trash('\uf4c5'),
        ion_person('\uf213'),
        ion_scissors('\uf34b'),
        ion_social_usd('\uf353'),
        ion_trash_a('\uf252');

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Ionicons();
            }
            return typeface;
        }
    }
}
