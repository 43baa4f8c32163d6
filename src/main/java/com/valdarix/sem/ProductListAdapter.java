/*
 * Supplies the rows of a product list, each built from parallel image, logo and name arrays
 * indexed by position, with a circle that lets at most one product be marked at a time. getView
 * inflates a fresh row on each call and registers its circle and checkmark views in shared lists,
 * so one select click can reset every row on screen. Selection lives in the static checked array
 * and firstTime flag, so it outlasts any single adapter instance. On first display, a row matching
 * a connected device name is selected automatically once. Tapping the product image of the checked
 * row opens ProfileActivity with that row's resources and closes the host activity.
 */
package com.valdarix.sem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity context;
    /**
     * Indexed by list position and static, so the selection survives a new adapter instance;
     * getView only reaches the first ten slots.
     */
    static boolean[] checked = new boolean[12];
    /**
     * Cleared after the first automatic selection from a connected device, so that happens once
     * per process, not once per adapter.
     */
    static boolean firstTime = true;
    /**
     * Position of the last row selected by tap or by performClick; -1 until then.
     */
    public int current_selected = -1;

    /**
     * The three arrays are parallel: index i describes the row at position i, and getCount takes
     * its size from this one.
     */
    public int[] product_images = new int[]
            {
                    R.drawable.spritz, R.drawable.splash, R.drawable.submarine, R.drawable.fatboy,
                    R.drawable.earshot, R.drawable.lightyear, R.drawable.commando, R.drawable.air,
                    R.drawable.neo_silence, R.drawable.neo_pro
            };

    public int[] product_text_images = new int[]
            {
                    R.drawable.spritz_logo, R.drawable.splash_logo, R.drawable.sumbarine_logo, R.drawable.fatboy_logo,
                    R.drawable.earshot_logo, R.drawable.lightyear_logo, R.drawable.commando_logo, R.drawable.air_logo,
                    R.drawable.neo_plus_logo, R.drawable.neo_pro_logo
            };

    public String[] product_text = new String[]
            {
                    "SPRITZ", "SPLASH", "SUBMARINE", "FATBOY",
                    "EARSHOT", "LIGHTYEAR", "COMMANDO", "AIR",
                    "NEO SILENCE", "NEO PRO"
            };

    /**
     * Circle and checkmark views of the rows currently handed out, kept so that selecting one row
     * can reset all the others.
     */
    private List<View> unselecteds = new ArrayList<>();
    private List<View> selecteds = new ArrayList<>();
    private List<View> checkmarks = new ArrayList<>();

    public ProductListAdapter(Activity contxt) {
        this.context = contxt;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the position itself, boxed, since rows are looked up in the arrays by index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * True only when the row being drawn is the expected position and the given name is a key in
     * SplashScreenActivity.connectedDevices.
     */
    public boolean condition(int realPos, int expectPos, String test) {
        if (SplashScreenActivity.connectedDevices.containsKey(test) && realPos == expectPos) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 30dp gives 60px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so the listeners
        // and visibilities below always start fresh.
        View vi = inflater.inflate(R.layout.product_page_item, null);
        // A row the list hands back is no longer shown: its views leave the lists below.
        if (convertView != null) {
            unselecteds.remove(convertView.findViewById(R.id.circle_selection));
            selecteds.remove(convertView.findViewById(R.id.circle_selected));
            checkmarks.remove(convertView.findViewById(R.id.checkmark));
        }
        final ImageView product_image = (ImageView) vi.findViewById(R.id.product_image);
        product_image.setImageResource(product_images[position]);

        final ImageView product_text_image = (ImageView) vi.findViewById(R.id.product_text_image);
        product_text_image.setImageResource(product_text_images[position]);
        // Position 0 gets a 30dp logo height; position 5 passes both checks and ends at 25dp
        // because the second assignment wins.
        if (position == 0 || position == 5) {
            product_text_image.getLayoutParams().height = (int) convertDpToPixel(30f, context);
        }
        if (position == 5) {
            product_text_image.getLayoutParams().height = (int) convertDpToPixel(25f, context);
        }

        final View unselected = vi.findViewById(R.id.circle_selection);
        final View selected = vi.findViewById(R.id.circle_selected);
        final View checkmark = vi.findViewById(R.id.checkmark);
        // Each call adds its views to these shared lists, so a click below resets every row view
        // handed out and not handed back.
        unselecteds.add(unselected);
        selecteds.add(selected);
        checkmarks.add(checkmark);
        unselected.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                for (View temp :
                        unselecteds) {
                    temp.setVisibility(View.VISIBLE);
                }
                for (View temp :
                        selecteds) {
                    temp.setVisibility(View.INVISIBLE);
                }
                for (View temp :
                        checkmarks) {
                    temp.setVisibility(View.INVISIBLE);
                }

                // Clears every flag, so at most one product is checked after this click.
                for (int i = 0; i < checked.length; i++) {
                    checked[i] = false;
                }

                unselected.setVisibility(View.INVISIBLE);
                selected.setVisibility(View.VISIBLE);
                checkmark.setVisibility(View.VISIBLE);
                current_selected = position;
                checked[position] = true;
            }
        });

        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselected.setVisibility(View.VISIBLE);
                selected.setVisibility(View.INVISIBLE);
                checkmark.setVisibility(View.INVISIBLE);
                // Deselecting leaves current_selected at its last value; only checked[position]
                // is cleared.
                checked[position] = false;
            }
        });

        // On first display, pre-select the product that matches a connected device
        if ((condition(position, 0, "MOCREO CLIPR") ||
                condition(position, 0, "X-1909") ||
                condition(position, 1, "X-3808") ||
                condition(position, 2, "X-2808") ||
                condition(position, 3, "GB-3601") ||
                condition(position, 4, "SP-1601") ||
                condition(position, 5, "Q-27") ||
                condition(position, 6, "GB-3700") ||
                condition(position, 7, "SP-3000") ||
                condition(position, 8, "HP-2021") ||
                condition(position, 9, "HP-2030") ||
                condition(position, 0, "X1909") ||
                condition(position, 1, "X3808") ||
                condition(position, 2, "X2808") ||
                condition(position, 3, "GB3601") ||
                condition(position, 4, "SP1601") ||
                condition(position, 5, "Q27") ||
                condition(position, 6, "GB3700") ||
                condition(position, 7, "SP3000") ||
                condition(position, 8, "HP2021") ||
                condition(position, 9, "HP2030"))
                || checked[position]) {
            // Only the first matching row to be drawn gets the automatic click; later matching
            // rows fall through to the checked test below.
            if (firstTime) {
                unselected.performClick();
                firstTime = false;
            }
        }

        // Rows are inflated anew on each call, so a checked product is re-marked here;
        // performClick runs the listener above, which clears the other rows and sets
        // checked[position] again.
        if (checked[position]) {
            unselected.performClick();
        }

        product_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the checked row navigates; tapping an unchecked product image does nothing.
                if (checked[position]) {
                    Intent start = new Intent(context, ProfileActivity.class);
                    start.putExtra("product_image", product_images[position]);
                    start.putExtra("product_text", product_text[position]);
                    start.putExtra("product_text_image", product_text_images[position]);

                    context.startActivity(start);
                    // finish closes the host activity, so it is not left on the back stack behind
                    // ProfileActivity.
                    context.finish();
                }
            }
        });

        return vi;
    }

    @Override
    public int getCount() {
        // One row per entry of the parallel arrays, ten in all.
        return product_images.length;
    }

}
