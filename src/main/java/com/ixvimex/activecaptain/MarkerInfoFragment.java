/*
 * Shows one map marker's details and reviews from the local database in a tabbed fragment, and
 * lets the user write or edit their own review. onCreate must run first: it loads markerInfo by
 * the intent's id and reads the user's id from preferences. onCreateView then picks a layout by
 * category and fills lists of label/text rows built with joinParts, and for reviewable categories
 * also fills the review list with addReviews. Listener classes switch tabs through showTab and
 * drive editing through the static helpers: startReviewEditing fills the form, saveReview copies
 * it into editingReview and starts ReviewUploadTask, and refreshReviews reloads the list.
 * editingReview and newReview are shared state, set by addReviews and saveReview.
 */
package com.ixvimex.activecaptain;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanritix.DrawableIds;
import com.lanritix.ResourceIds;
import com.lanritix.LayoutIds;
import com.lanritix.StringIds;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Most fields are package-private and the helpers below are static methods that take the fragment
 * as a parameter, so code holding a fragment reference can read and change its views and review
 * state directly.
 */
public final class MarkerInfoFragment extends Fragment {
    /**
     * Loaded in onCreate. Its category (0 marina, 1 anchorage, 2 inlet, 3 hazard) selects the
     * layout in onCreateView, the tab set in showTab, the response label in addReviews and which
     * ratings saveReview stores.
     */
    PointOfInterest markerInfo;
    /**
     * Read from the launching intent, or -1 when the extra is absent; used both to load markerInfo
     * and to query this marker's reviews.
     */
    long markerId;

    /**
     * Stays 0 unless onCreate(Bundle) parses a stored id. It is compared with review sync times to find
     * the user's own review.
     */
    long activeCaptainId;
    /**
     * Private app preferences opened in onCreate; only the stored user id is read from them.
     */
    private SharedPreferences preferences;

    /**
     * newReview starts true, is cleared by addReviews when the user's own review is found, and is
     * set again by saveReview when it has to create a review. The two edit flags are reset to
     * false each time startReviewEditing opens the editor.
     */
    boolean newReview = true,
            reviewEdited, reviewTitleEdited;

    /**
     * Rows for the review list. The same list object is handed to ReviewListAdapter, and
     * refreshReviews clears and refills it in place rather than replacing it.
     */
    LinkedList reviewItems = new LinkedList();
    /**
     * All five are bound for a marina; the anchorage, inlet and hazard layouts bind only
     * generalList, each from its own view id.
     */
    private ListView generalList,
            navigationList,
            dockageList,
            fuelList,
            servicesList;
    /**
     * Bound for marina, anchorage and hazard; the inlet layout has no review list.
     */
    ListView reviewList;
    ReviewListAdapter reviewAdapter;

    /**
     * rootView is the inflated category layout. editReviewView is the review form, inflated
     * separately, added hidden to reviewDataFrame, shown by showTab(-1) and hidden again by
     * resetEditButtons.
     */
    View editReviewView, rootView = null;
    FrameLayout reviewDataFrame;
    /**
     * Tab buttons per layout: the first six for a marina, the anchor pair for an anchorage,
     * detailsButton and reviewsButtonAlt for a hazard. showTab changes only the set for the
     * current category.
     */
    ImageButton generalButton, navigationButton, dockageButton, fuelButton, servicesButton, reviewsButton,
            /* anchor and hazard */
            anchorDetailsButton, anchorReviewsButton,
            detailsButton, reviewsButtonAlt,
            editReviewButton;
    /**
     * Made visible but disabled by startReviewEditing; resetEditButtons hides it whenever a normal
     * tab is shown.
     */
    Button saveReviewButton;
    ScrollView editScrollView;
    /**
     * startReviewEditing binds overallRating for marina and anchorage, and the six detailed bars
     * only for anchorage. saveReview reads the same set, so it relies on the editor having been
     * opened first.
     */
    RatingBar overallRating, currentRating, holdingRating, windRating, wakeRating, sceneryRating, shoppingRating;
    EditText reviewTitleField, reviewTextField;

    /**
     * Holds the row that addReviews last read; it is only used inside that loop.
     */
    private MarinaBase currentReview = null;
    /**
     * The user's own review, as found by addReviews or created by saveReview. When it is null the
     * editor is not prefilled, and the next save creates a new review.
     */
    MarinaBase editingReview = null;


    /* BEGIN METHOD @ marker info fragment
            * join data for display in info list
    */

    private static String joinParts(String[] parts) {
        // Joins parts[1..] into display text. Index 0 is skipped because it holds the row label.
        // Values on one line are joined with ", ". A "\n" marker ends the line, and a "\n\n"
        // marker ends it with a blank line after. Null and empty values are skipped. Example:
        // {"Address", "1 Main St", "\n", "Town", "ST", "12345", "\n", "US"} gives "1 Main
        // St\nTown, ST, 12345\nUS". The result is trimmed, so trailing breaks vanish and a row
        // whose values are all missing gives an empty string.
        String result = "";
        String item = null;
        // Starts at 1 because parts[0] is the label, which the caller shows separately.
        for (int i = 1; i < parts.length; ++i)
            if ((parts[i] != null) && !(parts[i].isEmpty()))
                if (parts[i] == "\n") {
                    // A marker with no pending item adds nothing, so breaks around missing values
                    // collapse. Example: {"Links", null, "\n", "L2"} gives just "L2", not a
                    // leading newline.
                    if (item != null)
                        result += item + "\n";
                    item = null;
                } else if (parts[i] == "\n\n") {
                    // With a pending item, emit it plus a blank line. With none but earlier
                    // output, add one newline, so the paragraph break survives a missing value.
                    // Example: {"X", "A", "\n", "", "\n\n", "N"} builds "A\n", then "A\n\n", and
                    // ends as "A\n\nN".
                    if (item != null)
                        result += item + "\n\n";
                    else if (!(result.isEmpty()))
                        result += "\n";
                    item = null;
                } else if (item == null){
                    item = parts[i];
                } else {
                    item += ", " + parts[i];
                }
        // Flushes the last line, which has no marker after it.
        if (item != null)
            result += item;
        return result.trim();
    }

    /* END METHOD @ marker info fragment */

    /* BEGIN METHOD @ marker info fragment
            * convert data retrieved by cursor to ReviewItem to display in review list
    */
    private void addReviews(ReviewCursor reviews, LinkedList items) {
        // Turns every cursor row into one ReviewItem appended to items. It walks from the last row
        // back to the first, so the list shows rows in reverse cursor order. On the way it picks
        // out the user's own review for editing. Nothing here removes old entries, so callers pass
        // a new or cleared list.
        String title;
        String date;
        String reviewer;
        String text;
        String notes;
        String ratings;
        String ratingsTitle;
        // Starts at the last row; moveToPrevious at the end of each pass steps back until the
        // cursor is before the first row, which ends the loop.
        reviews.moveToLast();
        while (!(reviews.isBeforeFirst()) && !(reviews.isAfterLast())) {
            currentReview = reviews.readReview();
            // A non-null expiry is formatted in the default locale's date style and shown after
            // the reviewer text; a null expiry leaves the date out.
            if (currentReview.getExpiry() != null)
                date = DateFormat.getDateInstance().format(currentReview.getExpiry());
            else
                date = null;
            // The label given to buildNotes depends on the category: marinas label responses as
            // management ones, anchorages and hazards as ActiveCaptain ones. Inlets and any other
            // category use the raw notes.
            if (markerInfo.getCategory() == 0)
                notes = currentReview.buildNotes("Management response");
            else if ((markerInfo.getCategory() == 1) || (markerInfo.getCategory() == 3))
                notes = currentReview.buildNotes("ActiveCaptain response");
            else
                notes = currentReview.getNotes();
            // Index map used below. 0 (getExtra, which saveReview fills from the title field)
            // becomes the item title. 1, the overall rating text, and 2, the date, form the
            // reviewer line. 3 (getTitle) becomes the body text, 4 the notes, and 5 to 10 the six
            // detailed ratings.
            String[] fields = new String[] {currentReview.getExtra(),
                    currentReview.describeProtection(ReviewCategory.RATING),
                    date, currentReview.getTitle(), notes,
                    currentReview.describeProtection(ReviewCategory.CURRENT),
                    currentReview.describeProtection(ReviewCategory.HOLDING),
                    currentReview.describeProtection(ReviewCategory.WIND),
                    currentReview.describeProtection(ReviewCategory.WAKE),
                    currentReview.describeProtection(ReviewCategory.SCENERY),
                    currentReview.describeProtection(ReviewCategory.SHOPPING)
            };
            title = "";
            if (fields[0] != null)
                title += fields[0];

            // The reviewer line is the rating text, then " on " and the date, or just "on " and
            // the date when there is no rating text. Example: "4 stars" with date d gives "4 stars
            // on d"; no rating text gives "on d".
            reviewer = "";
            if (fields[1] != null)
                reviewer += fields[1];
            if (fields[2] != null) {
                if (reviewer == "")
                    reviewer += "on " + fields[2];
                else
                    reviewer += " on " + fields[2];
            }

            // ratingsTitle stays empty unless at least one detailed rating has text.
            ratingsTitle = "";
            text = "";
            if (fields[3] != null)
                text += fields[3];
            notes = "";
            if (fields[4] != null)
                notes += fields[4];
            ratings = "";
            // Indexes 5 through 10 are the six detailed ratings. Each one present becomes its own
            // line ending in a newline, e.g. two present ratings a and b give "a\nb\n".
            for (int i = 5; i < 11; ++i)
                if (fields[i] != null)
                    ratings = ratings + fields[i] + "\n";
            if (ratings != "")
                ratingsTitle = "Rating";

            // Passed to ReviewItem in this order: title, reviewer, body text, notes, ratings
            // title, ratings.
            String data[] = new String[] {title, reviewer, text, notes, ratingsTitle, ratings};
            items.add(new ReviewItem(this, data[0], data[1], data[2], data[3], data[4], data[5]));

            // A review whose sync time equals the user's id is the user's own. The row is read
            // again into editingReview so the editor can prefill it, and newReview is cleared.
            // With no stored id both values are 0, so a review with sync time 0 matches. If
            // several rows match, the one nearest the cursor's start wins, because it is read
            // last.
            if (currentReview.getSyncTime() == activeCaptainId) {
                editingReview = reviews.readReview();
                newReview = false;
            }
            reviews.moveToPrevious();
        }
    }
    /* END METHOD @ marker info fragment */

    /* stores the values of the edit form into the review and saves it in the background */
    static void saveReview(MarkerInfoFragment fragment) {
        // Copies the editor form into editingReview and starts ReviewUploadTask for this fragment.
        // startReviewEditing must have run first, because it binds the text fields and rating bars
        // read here. When there is no review yet, a new one is created, stamped with the current
        // time as its update time and marked new. An existing review keeps its update time and its
        // newReview state.
        if (fragment.editingReview == null) {
            fragment.editingReview = new MarinaBase();
            Date now = new Date();
            fragment.editingReview.setUpdatedAt(new Timestamp(now.getTime()));
            fragment.newReview = true;
        }
        // Uses the same id that addReviews compares sync times with, so after a reload the saved
        // review is recognised as the user's own.
        fragment.editingReview.setSyncTime(fragment.activeCaptainId);
        fragment.editingReview.setExtraCount(fragment.markerInfo.getFeatureId());
        // The body field goes to notes and the title field to extra. startReviewEditing prefills
        // the title field from getExtra and the body from getNotes, so an edit round trip keeps
        // each text in its own field.
        fragment.editingReview.setNotes(fragment.reviewTextField.getText().toString());
        fragment.editingReview.setExtra(fragment.reviewTitleField.getText().toString());
        // Ratings are cast from float to long, dropping any fraction: a bar showing 3.5 stores 3.
        // Marinas and anchorages carry an overall rating; hazards and other categories store none.
        if ((fragment.markerInfo.getCategory() == 0) || (fragment.markerInfo.getCategory() == 1))
            fragment.editingReview.setRating((long) fragment.overallRating.getRating());
        // Only anchorages store the six detailed ratings, matching the bars startReviewEditing
        // binds for category 1.
        if (fragment.markerInfo.getCategory() == 1) {
            fragment.editingReview.setCurrentProtection((long) fragment.currentRating.getRating());
            fragment.editingReview.setHoldingProtection((long) fragment.holdingRating.getRating());
            fragment.editingReview.setWindProtection((long) fragment.windRating.getRating());
            fragment.editingReview.setWakeProtection((long) fragment.wakeRating.getRating());
            fragment.editingReview.setSceneryQuality((long) fragment.sceneryRating.getRating());
            fragment.editingReview.setShoppingFacilities((long) fragment.shoppingRating.getRating());
        }
        Log.i("ACMarkerInfoFragment", "Ended save of new review editing");
        new ReviewUploadTask(fragment).execute(new Void[0]);
    }

    /**
     * This static entry lets the listener classes switch tabs.
     */
    static void selectTab(MarkerInfoFragment fragment, int n) {
        // Delegates to showTab, so the same numbers apply: -1 is the editor, 0 the details, and
        // any number showTab does not list is the reviews tab.
        fragment.showTab(n);
    }

    /* BEGIN METHOD @ marker info fragment
            * decides which data to show and sets the tab images,
            * -1 shows the review editor
    */
    void showTab (int n) {
        //marina mode
        if (markerInfo.getCategory() == 0) {
            // Marina tab numbers: 0 general, 1 navigation, 2 dockage, 3 fuel, 4 services, -1
            // editor, and anything else is reviews. Each normal tab first calls resetEditButtons
            // to close the editor, then shows exactly one list and hides the other five.
            if (n == 0) {
                resetEditButtons();
                generalList.setVisibility(View.VISIBLE);
                navigationList.setVisibility(View.INVISIBLE);
                dockageList.setVisibility(View.INVISIBLE);
                fuelList.setVisibility(View.INVISIBLE);
                servicesList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                // Colors are ARGB. 0xFF0080FF is opaque blue for the selected label and 0xFF000000
                // opaque black for the rest. The selected button also gets its _blu image while
                // the others get the plain one.
                generalText.setTextColor(0xFF0080FF);
                navigationText.setTextColor(0xFF000000);
                dockageText.setTextColor(0xFF000000);
                fuelText.setTextColor(0xFF000000);
                servicesText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF000000);

                generalButton.setImageResource(DrawableIds.info_active_blu);
                navigationButton.setImageResource(DrawableIds.navigation_active);
                dockageButton.setImageResource(DrawableIds.dockage_active);
                fuelButton.setImageResource(DrawableIds.fuel_active);
                servicesButton.setImageResource(DrawableIds.service_active);
                reviewsButton.setImageResource(DrawableIds.review_active);
            } else if (n == 1) {
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                navigationList.setVisibility(View.VISIBLE);
                dockageList.setVisibility(View.INVISIBLE);
                fuelList.setVisibility(View.INVISIBLE);
                servicesList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                generalText.setTextColor(0xFF000000);
                navigationText.setTextColor(0xFF0080FF);
                dockageText.setTextColor(0xFF000000);
                fuelText.setTextColor(0xFF000000);
                servicesText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF000000);

                generalButton.setImageResource(DrawableIds.info_active);
                navigationButton.setImageResource(DrawableIds.navigation_active_blu);
                dockageButton.setImageResource(DrawableIds.dockage_active);
                fuelButton.setImageResource(DrawableIds.fuel_active);
                servicesButton.setImageResource(DrawableIds.service_active);
                reviewsButton.setImageResource(DrawableIds.review_active);
            } else if (n == 2) {
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                navigationList.setVisibility(View.INVISIBLE);
                dockageList.setVisibility(View.VISIBLE);
                fuelList.setVisibility(View.INVISIBLE);
                servicesList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                generalText.setTextColor(0xFF000000);
                navigationText.setTextColor(0xFF000000);
                dockageText.setTextColor(0xFF0080FF);
                fuelText.setTextColor(0xFF000000);
                servicesText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF000000);

                generalButton.setImageResource(DrawableIds.info_active);
                navigationButton.setImageResource(DrawableIds.navigation_active);
                dockageButton.setImageResource(DrawableIds.dockage_active_blu);
                fuelButton.setImageResource(DrawableIds.fuel_active);
                servicesButton.setImageResource(DrawableIds.service_active);
                reviewsButton.setImageResource(DrawableIds.review_active);
            } else if (n == 3) {
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                navigationList.setVisibility(View.INVISIBLE);
                dockageList.setVisibility(View.INVISIBLE);
                fuelList.setVisibility(View.VISIBLE);
                servicesList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                generalText.setTextColor(0xFF000000);
                navigationText.setTextColor(0xFF000000);
                dockageText.setTextColor(0xFF000000);
                fuelText.setTextColor(0xFF0080FF);
                servicesText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF000000);

                generalButton.setImageResource(DrawableIds.info_active);
                navigationButton.setImageResource(DrawableIds.navigation_active);
                dockageButton.setImageResource(DrawableIds.dockage_active);
                fuelButton.setImageResource(DrawableIds.fuel_active_blu);
                servicesButton.setImageResource(DrawableIds.service_active);
                reviewsButton.setImageResource(DrawableIds.review_active);
            } else if (n == 4) {
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                navigationList.setVisibility(View.INVISIBLE);
                dockageList.setVisibility(View.INVISIBLE);
                fuelList.setVisibility(View.INVISIBLE);
                servicesList.setVisibility(View.VISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                generalText.setTextColor(0xFF000000);
                navigationText.setTextColor(0xFF000000);
                dockageText.setTextColor(0xFF000000);
                fuelText.setTextColor(0xFF000000);
                servicesText.setTextColor(0xFF0080FF);
                reviewsText.setTextColor(0xFF000000);

                generalButton.setImageResource(DrawableIds.info_active);
                navigationButton.setImageResource(DrawableIds.navigation_active);
                dockageButton.setImageResource(DrawableIds.dockage_active);
                fuelButton.setImageResource(DrawableIds.fuel_active);
                servicesButton.setImageResource(DrawableIds.service_active_blu);
                reviewsButton.setImageResource(DrawableIds.review_active);
            } else if (n == -1) {
                // The editor tab hides every list but neither calls resetEditButtons nor changes
                // labels or images. The previously selected tab keeps its highlight, and the save
                // button set up by startReviewEditing stays visible.
                generalList.setVisibility(View.INVISIBLE);
                navigationList.setVisibility(View.INVISIBLE);
                dockageList.setVisibility(View.INVISIBLE);
                fuelList.setVisibility(View.INVISIBLE);
                servicesList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);
                editReviewView.setVisibility(View.VISIBLE);
            } else {
                // Any number outside -1 to 4, such as 5, lands on the reviews tab.
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                navigationList.setVisibility(View.INVISIBLE);
                dockageList.setVisibility(View.INVISIBLE);
                fuelList.setVisibility(View.INVISIBLE);
                servicesList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.VISIBLE);

                generalText.setTextColor(0xFF000000);
                navigationText.setTextColor(0xFF000000);
                dockageText.setTextColor(0xFF000000);
                fuelText.setTextColor(0xFF000000);
                servicesText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF0080FF);

                generalButton.setImageResource(DrawableIds.info_active);
                navigationButton.setImageResource(DrawableIds.navigation_active);
                dockageButton.setImageResource(DrawableIds.dockage_active);
                fuelButton.setImageResource(DrawableIds.fuel_active);
                servicesButton.setImageResource(DrawableIds.service_active);
                reviewsButton.setImageResource(DrawableIds.review_active_blu);
            }
        } // anchor mode
        else if (markerInfo.getCategory() == 1) {
            // Anchorage tabs: 0 is details, -1 is the editor and any other number is reviews. Only
            // generalList and reviewList are switched, since this layout binds no other lists.
            if (n == 0) {
                resetEditButtons();
                generalList.setVisibility(View.VISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                generalText.setTextColor(0xFF0080FF);
                reviewsText.setTextColor(0xFF000000);

                anchorDetailsButton.setImageResource(DrawableIds.info_active_blu);
                anchorReviewsButton.setImageResource(DrawableIds.review_active);
            } else if (n == -1) {
                generalList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);
                editReviewView.setVisibility(View.VISIBLE);
            } else {
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.VISIBLE);

                generalText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF0080FF);

                anchorDetailsButton.setImageResource(DrawableIds.info_active);
                anchorReviewsButton.setImageResource(DrawableIds.review_active_blu);
            }
        } //hazard mode
        else {
            // Every category other than 0 and 1 reaches this branch. It uses the hazard buttons,
            // and its reviews button swaps between the comment images rather than the review ones.
            if (n == 0) {
                resetEditButtons();
                generalList.setVisibility(View.VISIBLE);
                reviewList.setVisibility(View.INVISIBLE);

                generalText.setTextColor(0xFF0080FF);
                reviewsText.setTextColor(0xFF000000);

                detailsButton.setImageResource(DrawableIds.info_active_blu);
                reviewsButtonAlt.setImageResource(DrawableIds.comment_active);
            } else if (n == -1) {
                generalList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.INVISIBLE);
                editReviewView.setVisibility(View.VISIBLE);
            } else {
                resetEditButtons();
                generalList.setVisibility(View.INVISIBLE);
                reviewList.setVisibility(View.VISIBLE);

                generalText.setTextColor(0xFF000000);
                reviewsText.setTextColor(0xFF0080FF);

                detailsButton.setImageResource(DrawableIds.info_active);
                reviewsButtonAlt.setImageResource(DrawableIds.comment_active_blu);
            }
        }
    }
    /* END METHOD @ marker info fragment */

    /* shows the review editor and fills it with the user's existing review, if any */
    static void startReviewEditing(MarkerInfoFragment fragment) {
        // Opens the editor: the save button appears but starts disabled and grey (opaque
        // 0xFF888888), the edit button is hidden, and showTab(-1) reveals the form. The fields and
        // bars are looked up in editReviewView on each call, so onCreateView must already have
        // inflated the form.
        fragment.saveReviewButton.setVisibility(View.VISIBLE);
        fragment.saveReviewButton.setEnabled(false);
        fragment.saveReviewButton.setTextColor(0xFF888888);
        fragment.editReviewButton.setVisibility(View.INVISIBLE);
        fragment.showTab(-1);
        // The edit flags are cleared before the listeners are attached. The watchers are attached
        // before the setText calls below, so prefilling an existing review fires them as well.
        fragment.reviewEdited = false;
        fragment.reviewTitleEdited = false;
        fragment.reviewTitleField = (EditText) fragment.editReviewView.findViewById(ResourceIds.et_ac_review_title);
        fragment.reviewTitleField.addTextChangedListener(new ReviewTitleWatcher(fragment));
        fragment.reviewTitleField.setOnEditorActionListener(new ReviewTitleEditorActionListener(fragment));
        fragment.reviewTitleField.setOnFocusChangeListener(new ReviewTitleFocusListener(fragment));
        fragment.reviewTextField = (EditText) fragment.editReviewView.findViewById(ResourceIds.et_ac_review);
        fragment.reviewTextField.setOnFocusChangeListener(new ReviewTextFocusListener(fragment));
        fragment.reviewTextField.addTextChangedListener(new ReviewTextWatcher(fragment));
        fragment.reviewTextField.setOnEditorActionListener(new ReviewTextEditorActionListener(fragment));
        // Fields are prefilled only when a review of the user's exists. Otherwise they keep their
        // current text, including anything typed in an earlier opening of the editor, since the
        // form is inflated once per view.
        if (fragment.editingReview != null) {
            fragment.reviewTitleField.setText(fragment.editingReview.getExtra());
            fragment.reviewTextField.setText(fragment.editingReview.getNotes());
        }
        // The overall bar and the detailed-ratings scroll view are hidden first and then shown
        // only for the categories that use them. A hazard review therefore shows only the two text
        // fields.
        fragment.overallRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_review_rating);
        fragment.overallRating.setVisibility(View.INVISIBLE);
        fragment.editScrollView = (ScrollView) fragment.editReviewView.findViewById(ResourceIds.sv_ac_review_anchor);
        fragment.editScrollView.setVisibility(View.INVISIBLE);
        if ((fragment.markerInfo.getCategory() == 0) || (fragment.markerInfo.getCategory() == 1)) {
            fragment.overallRating.setVisibility(View.VISIBLE);
            // Marinas and anchorages rate overall. The stored long rating is passed to setRating
            // as a float, so a saved 3 shows three full stars.
            fragment.overallRating.setOnRatingBarChangeListener(new OverallRatingClampListener(fragment));
            if (fragment.editingReview != null)
                fragment.overallRating.setRating(fragment.editingReview.getRating());
        }
        // anchorages have the detailed ratings
        if (fragment.markerInfo.getCategory() == 1) {
            // Each of the six detail bars gets its own listener class and, when the user's review
            // exists, its stored value as the starting rating.
            fragment.editScrollView.setVisibility(View.VISIBLE);
            fragment.currentRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_rating_current);
            fragment.currentRating.setOnRatingBarChangeListener(new CurrentRatingClampListener(fragment));
            fragment.holdingRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_rating_holding);
            fragment.holdingRating.setOnRatingBarChangeListener(new HoldingRatingClampListener(fragment));
            fragment.windRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_rating_wind);
            fragment.windRating.setOnRatingBarChangeListener(new WindRatingClampListener(fragment));
            fragment.wakeRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_rating_wake);
            fragment.wakeRating.setOnRatingBarChangeListener(new WakeRatingClampListener(fragment));
            fragment.sceneryRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_rating_scenery);
            fragment.sceneryRating.setOnRatingBarChangeListener(new SceneryRatingClampListener(fragment));
            fragment.shoppingRating = (RatingBar) fragment.editReviewView.findViewById(ResourceIds.rb_ac_rating_shopping);
            fragment.shoppingRating.setOnRatingBarChangeListener(new ShoppingRatingClampListener(fragment));
            if (fragment.editingReview != null) {
                fragment.currentRating.setRating(fragment.editingReview.getCurrentProtection());
                fragment.holdingRating.setRating(fragment.editingReview.getHoldingProtection());
                fragment.windRating.setRating(fragment.editingReview.getWindProtection());
                fragment.wakeRating.setRating(fragment.editingReview.getWakeProtection());
                fragment.sceneryRating.setRating(fragment.editingReview.getSceneryQuality());
                fragment.shoppingRating.setRating(fragment.editingReview.getShoppingFacilities());
            }
        }
    }

    static void showReviewTooShortDialog(MarkerInfoFragment fragment) {
        // Builds a simple alert from string resources with the app icon and a single OK button.
        // getActivity supplies the dialog's context, so the fragment must be attached when this
        // runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(StringIds.ac_review_text_tooshort).setTitle(StringIds.ac_review_text_invalid).setIcon(DrawableIds.icon);
        builder.setPositiveButton(StringIds.ok, new TooShortDialogClickListener(fragment));
        builder.create().show();
    }

    /* reloads the reviews of the marker from the database */
    static void refreshReviews(MarkerInfoFragment fragment) {
        // Rebuilds the review tab from the database: it updates the count label, clears and
        // refills reviewItems through addReviews, then attaches a new adapter. It uses rootView
        // and reviewList from onCreateView, so it applies to the marina, anchorage and hazard
        // layouts.
        Log.d("GlobalSettings", "Testing Review Connection");
        ReviewCursor reviews = ActiveCaptainDatabase.getInstance(fragment.getActivity()).queryReviewsForMarker(fragment.markerId);
        TextView n_rev = (TextView) fragment.rootView.findViewById(ResourceIds.numero_reviews);
        n_rev.setText(Integer.toString(reviews.getCount()));
        // Clearing first keeps addReviews from appending a second copy of every review to the
        // shared list.
        fragment.reviewItems.clear();
        fragment.addReviews(reviews, fragment.reviewItems);
        // Drops the old row views before the new adapter is attached and told to redraw.
        fragment.reviewList.removeAllViewsInLayout();
        fragment.reviewAdapter = new ReviewListAdapter(fragment, fragment.getActivity(), LayoutIds.layout_cella_review, fragment.reviewItems);
        fragment.reviewList.setAdapter(fragment.reviewAdapter);
        fragment.reviewAdapter.notifyDataSetChanged();
    }

    /**
     * Tab labels. A marina binds all six; anchorage and hazard bind only generalText and
     * reviewsText, which are the only two showTab colors for them.
     */
    private TextView generalText, navigationText, dockageText, fuelText, servicesText, reviewsText;

    /**
     * Closes the editor: it hides the form and the save button and shows the edit button again.
     * showTab calls it for every normal tab, so switching tabs leaves the editor without saving,
     * while typed text stays in the fields.
     */
    void resetEditButtons() {
        saveReviewButton.setVisibility(View.INVISIBLE);
        editReviewButton.setVisibility(View.VISIBLE);
        editReviewView.setVisibility(View.INVISIBLE);
    }


    /* BEGIN METHOD @ marker info fragment
            * read data retrieved from database and prepare to be displayed on info tabs
    */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout for the marker's category and fills its lists. markerInfo must
        // already be loaded by onCreate(Bundle). For a category outside 0 to 3 nothing is inflated and
        // rootView is returned unchanged.
        String date;

        // One row list per tab. Only the marina fills more than the general list; the other
        // categories put all their rows in generalItemsw.
        LinkedList generalItemsw = new LinkedList();
        LinkedList navigationItems = new LinkedList();
        LinkedList dockageItems = new LinkedList();
        LinkedList fuelItems = new LinkedList();
        LinkedList servicesItems = new LinkedList();

        /* branch depending on marker type
                * marker type can have values: 0 marina, 1 anchorage,
                * 2 inlet, 3 hazard,
        */
        if (markerInfo.getCategory() == 0) {
            // Marina: six tab buttons, each with its own listener, five detail lists and the
            // review list.
            rootView = inflater.inflate(LayoutIds.layout_active_captain_marina, container, false);

            generalButton = (ImageButton) rootView.findViewById(ResourceIds.button_marina_general);
            generalButton.setClickable(true);
            generalButton.setOnClickListener(new ZeroClickListener(this));
            navigationButton = (ImageButton) rootView.findViewById(ResourceIds.button_marina_navigation);
            navigationButton.setClickable(true);
            navigationButton.setOnClickListener(new ModeOneClickListener(this));
            dockageButton = (ImageButton) rootView.findViewById(ResourceIds.button_marina_dockage);
            dockageButton.setClickable(true);
            dockageButton.setOnClickListener(new ModeTwoClickListener(this));
            fuelButton = (ImageButton) rootView.findViewById(ResourceIds.button_marina_fuel);
            fuelButton.setClickable(true);
            fuelButton.setOnClickListener(new ModeThreeClickListener(this));
            servicesButton = (ImageButton) rootView.findViewById(ResourceIds.button_marina_services);
            servicesButton.setClickable(true);
            servicesButton.setOnClickListener(new ModeFourClickListener(this));
            reviewsButton = (ImageButton) rootView.findViewById(ResourceIds.button_marina_reviews);
            reviewsButton.setClickable(true);
            reviewsButton.setOnClickListener(new ModeFiveClickListener(this));

            // New markers show the name with its suffix appended; other markers show the name
            // alone.
            TextView title = (TextView) rootView.findViewById(ResourceIds.titolo_marker);
            if (markerInfo.isNew())
                title.setText(markerInfo.getField(AcMode.NAME) + markerInfo.getField(AcMode.NAME_SUFFIX));
            else
                title.setText(markerInfo.getField(AcMode.NAME));

            generalText = (TextView) rootView.findViewById(ResourceIds.text_marina_general);
            navigationText = (TextView) rootView.findViewById(ResourceIds.text_marina_navigation);
            dockageText = (TextView) rootView.findViewById(ResourceIds.text_marina_dockage);
            fuelText = (TextView) rootView.findViewById(ResourceIds.text_marina_fuel);
            servicesText = (TextView) rootView.findViewById(ResourceIds.text_marina_services);
            reviewsText = (TextView) rootView.findViewById(ResourceIds.text_marina_reviews);


            // The co-op label is set only while the season is active and the current time lies
            // strictly between non-null start and end dates. Otherwise it stays null, and the loop
            // below skips the whole co-op row.
            Date now = new Date();
            String coopText = null;
            if ((markerInfo.getSeasonActive() > 0l) && (markerInfo.getSeasonStart() != null)
            && now.after(markerInfo.getSeasonStart())
            && (markerInfo.getSeasonEnd() != null) && (now.before(markerInfo.getSeasonEnd())))
                coopText = "Co-Op available right now";
            // Each row is {label, parts...} in joinParts format: "\n" ends a line, "\n\n" adds a
            // blank line, and other parts on the same line are joined with commas.
            String entries[][] = new String[][] {
                    {"Name", markerInfo.getField(AcMode.NAME)},
                    {"Address", markerInfo.getField(AcMode.ADDRESS_STREET),
                            "\n", markerInfo.getField(AcMode.ADDRESS_CITY), markerInfo.getField(AcMode.ADDRESS_STATE),
                            markerInfo.getField(AcMode.ADDRESS_POSTAL_CODE),
                            "\n", markerInfo.getField(AcMode.ADDRESS_COUNTRY)},
                    {"Phone", markerInfo.getField(AcMode.PHONE)},
                    {"After hours", markerInfo.getField(AcMode.AFTER_HOURS)},
                    {coopText, markerInfo.getField(AcMode.CO_OP),
                            "\n\n", markerInfo.getField(AcMode.CO_OP_NOTES)},
                    {"Pro-Op", markerInfo.getField(AcMode.PRO_OP)},
                    {"Rating", markerInfo.getField(AcMode.RATING)},
                    {"Visit a sponsor", markerInfo.getField(AcMode.SPONSOR)},
                    {"Facility type", markerInfo.getField(AcMode.FACILITY_TYPE_1), markerInfo.getField(AcMode.FACILITY_TYPE_2),
                            markerInfo.getField(AcMode.FACILITY_TYPE_3), markerInfo.getField(AcMode.FACILITY_TYPE_4),
                            markerInfo.getField(AcMode.FACILITY_TYPE_5),
                            markerInfo.getField(AcMode.FACILITY_TYPE_6), "\n\n", markerInfo.getField(AcMode.FACILITY_TYPE_NOTES)},
                    {"Openings", markerInfo.getField(AcMode.OPENINGS), "\n", markerInfo.getField(AcMode.OPENINGS_NOTES)},
                    {"Payment accepted", markerInfo.getField(AcMode.PAYMENT_1), markerInfo.getField(AcMode.PAYMENT_2),
                            markerInfo.getField(AcMode.PAYMENT_3),
                            "\n\n", markerInfo.getField(AcMode.PAYMENT_DETAILS), "\n\n", markerInfo.getField(AcMode.PAYMENT_NOTES)},
                    {"VHF Channel", markerInfo.getField(AcMode.VHF_CHANNEL)},
                    {"Links", markerInfo.getField(AcMode.LINK_1), "\n",
                            markerInfo.getField(AcMode.LINK_2)},
                    {"People", markerInfo.getField(AcMode.PEOPLE_1), "\n", markerInfo.getField(AcMode.PEOPLE_2),
                            "\n", markerInfo.getField(AcMode.PEOPLE_3)},
                    {"Notes", markerInfo.getField(AcMode.NOTES)}
            };
            // The bound 15 equals the number of rows, so adding or removing a row means changing
            // it too. Only this loop skips rows whose label is null, which is how the co-op row
            // disappears out of season.
            for (int i = 0; i < 15; ++i)
                if (entries[i][0] != null) {
                    date = joinParts(entries[i]);
                    if (date != "")
                        generalItemsw.add(new SectionItem(this, entries[i][0], date));
                }
            // Each list gets its own SectionListAdapter over the rows built just above it.
            generalList = (ListView) rootView.findViewById(ResourceIds.listview_general);
            generalList.removeAllViewsInLayout();
            SectionListAdapter adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, generalItemsw);
            generalList.setAdapter(adapter);

            entries = new String[][] {
                    {"Approach", markerInfo.getField(AcMode.APPROACH)},
                    {"Tide and Current", markerInfo.getField(AcMode.TIDE), "\n", markerInfo.getField(AcMode.CURRENT),
                            "\n\n", markerInfo.getField(AcMode.TIDE_NOTES)},
                    {"Depth (at low water)", markerInfo.getField(AcMode.DEPTH_1), "\n", markerInfo.getField(AcMode.DEPTH_2),
                            "\n", markerInfo.getField(AcMode.DEPTH_3),
                            "\n\n", markerInfo.getField(AcMode.DEPTH_NOTES)},
                    {"Position", markerInfo.getField(AcMode.POSITION_1), "\n", markerInfo.getField(AcMode.POSITION_2)}
            };
            // As with the general table, the bounds in this and the following loops match their
            // table sizes: 4 navigation, 10 dockage, 3 fuel and 24 services rows.
            for (int i = 0; i < 4; ++i) {
                date = joinParts(entries[i]);
                if (date != "")
                    navigationItems.add(new SectionItem(this, entries[i][0], date));
            }
            navigationList = (ListView) rootView.findViewById(ResourceIds.listview_navigation);
            navigationList.removeAllViewsInLayout();
            adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, navigationItems);
            navigationList.setAdapter(adapter);

            entries = new String[][] {
                    {"Docks", markerInfo.getField(AcMode.DOCKS_1), markerInfo.getField(AcMode.DOCKS_2),
                            markerInfo.getField(AcMode.DOCKS_3), markerInfo.getField(AcMode.DOCKS_4),
                            markerInfo.getField(AcMode.DOCKS_5),
                            markerInfo.getField(AcMode.DOCKS_6), "\n", markerInfo.getField(AcMode.DOCKS_NOTES)},
                    {"Size restriction", markerInfo.getField(AcMode.SIZE_RESTRICTION),
                            "\n", markerInfo.getField(AcMode.SIZE_RESTRICTION_NOTES)},
                    {"Slips", markerInfo.getField(AcMode.SLIPS_1), "\n", markerInfo.getField(AcMode.SLIPS_2),
                            "\n\n", markerInfo.getField(AcMode.SLIPS_3), "\n", markerInfo.getField(AcMode.SLIPS_4),
                            "\n\n", markerInfo.getField(AcMode.SLIPS_NOTES)},
                    {"Moorings", markerInfo.getField(AcMode.MOORINGS_1), "\n", markerInfo.getField(AcMode.MOORINGS_2),
                            "\n\n", markerInfo.getField(AcMode.MOORINGS_3), "\n", markerInfo.getField(AcMode.MOORINGS_4),
                            "\n\n", markerInfo.getField(AcMode.MOORINGS_NOTES)},
                    {"ACPower", markerInfo.getField(AcMode.POWER_1), markerInfo.getField(AcMode.POWER_2),
                            markerInfo.getField(AcMode.POWER_3), "\n", markerInfo.getField(AcMode.POWER_4), "\n",
                            markerInfo.getField(AcMode.POWER_5)},
                    {"Cable TV", markerInfo.getField(AcMode.CABLE_TV)},
                    {"Phone hookup", markerInfo.getField(AcMode.PHONE_HOOKUP)},
                    {"Water", markerInfo.getField(AcMode.WATER)},
                    {"Dinghy dock access", markerInfo.getField(AcMode.DINGHY_DOCK)},
                    {"Liveaboard info", markerInfo.getField(AcMode.LIVEABOARD)}
            };
            for (int i = 0; i < 10; ++i) {
                date = joinParts(entries[i]);
                if (date != "")
                    dockageItems.add(new SectionItem(this, entries[i][0], date));
            }
            dockageList = (ListView) rootView.findViewById(ResourceIds.listview_dockage);
            dockageList.removeAllViewsInLayout();
            adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, dockageItems);
            dockageList.setAdapter(adapter);


            entries = new String[][] {
                    {"Fuel types", markerInfo.getField(AcMode.FUEL_TYPE_1), "\n",
                            markerInfo.getField(AcMode.FUEL_TYPE_2), "\n\n", markerInfo.getField(AcMode.FUEL_TYPE_NOTES)},
                    {"Fuel price, including all taxes", markerInfo.getField(AcMode.FUEL_PRICE_1), "\n",
                            markerInfo.getField(AcMode.FUEL_PRICE_2), "\n", markerInfo.getField(AcMode.FUEL_PRICE_3), "\n\n",
                            markerInfo.getField(AcMode.FUEL_PRICE_4), "\n", markerInfo.getField(AcMode.FUEL_PRICE_5), "\n",
                            markerInfo.getField(AcMode.FUEL_PRICE_6)},
                    {"Propane", markerInfo.getField(AcMode.PROPANE)}
            };
            for (int i = 0; i < 3; ++i) {
                date = joinParts(entries[i]);
                if (date != "")
                    fuelItems.add(new SectionItem(this, entries[i][0], date));
            }
            fuelList = (ListView) rootView.findViewById(ResourceIds.listview_fuel);
            fuelList.removeAllViewsInLayout();
            adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, fuelItems);
            fuelList.setAdapter(adapter);

            entries = new String[][] {
                    {"Pets", markerInfo.getField(AcMode.PETS_DETAILS), "\n", markerInfo.getField(AcMode.PETS)},
                    {"Disability access", markerInfo.getField(AcMode.DISABILITY_ACCESS)},
                    {"Boat pickup (water taxi)", markerInfo.getField(AcMode.WATER_TAXI)},
                    {"Pump out", markerInfo.getField(AcMode.PUMP_OUT)},
                    {"Ice", markerInfo.getField(AcMode.ICE)},
                    {"Trash", markerInfo.getField(AcMode.TRASH)},
                    {"Showers", markerInfo.getField(AcMode.SHOWERS)},
                    {"Heads", markerInfo.getField(AcMode.HEADS)},
                    {"Laundry", markerInfo.getField(AcMode.LAUNDRY)},
                    {"Grocery", markerInfo.getField(AcMode.GROCERY)},
                    {"Hardware", markerInfo.getField(AcMode.HARDWARE)},
                    {"Restaurants", markerInfo.getField(AcMode.RESTAURANTS)},
                    {"Bars", markerInfo.getField(AcMode.BARS)},
                    {"Hotels and motels", markerInfo.getField(AcMode.HOTELS)},
                    {"Repair", markerInfo.getField(AcMode.REPAIR)},
                    {"Haul out", markerInfo.getField(AcMode.HAUL_OUT)},
                    {"Storage", markerInfo.getField(AcMode.STORAGE)},
                    {"Fishing supplies", markerInfo.getField(AcMode.FISHING_SUPPLIES)},
                    {"Chartering", markerInfo.getField(AcMode.CHARTERING)},
                    {"Internet", markerInfo.getField(AcMode.INTERNET)},
                    {"Boat ramp", markerInfo.getField(AcMode.BOAT_RAMP)},
                    {"Transportation", markerInfo.getField(AcMode.TRANSPORTATION)},
                    {"Attraction", markerInfo.getField(AcMode.ATTRACTIONS)},
                    {"Other services", markerInfo.getField(AcMode.OTHER_SERVICES)}
            };
            for (int i = 0; i < 24; ++i) {
                date = joinParts(entries[i]);
                if (date != "")
                    servicesItems.add(new SectionItem(this, entries[i][0], date));
            }
            servicesList = (ListView) rootView.findViewById(ResourceIds.listview_services);
            servicesList.removeAllViewsInLayout();
            adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, servicesItems);
            servicesList.setAdapter(adapter);


            // Loading the reviews here also runs addReviews' search for the user's own review, so
            // editingReview is set before the editor is first opened.
            ReviewCursor reviews = ActiveCaptainDatabase.getInstance(getActivity()).queryReviewsForMarker(markerId);
            TextView n_rev = (TextView) rootView.findViewById(ResourceIds.numero_reviews);
            n_rev.setText(Integer.toString(reviews.getCount()));
            addReviews(reviews, reviewItems);



            reviewList = (ListView) rootView.findViewById(ResourceIds.listview_review);
            reviewList.removeAllViewsInLayout();
            reviewAdapter = new ReviewListAdapter(this, getActivity(), LayoutIds.layout_cella_review, reviewItems);
            reviewList.setAdapter(reviewAdapter);


            // The edit and save buttons start in the same non-editing state that resetEditButtons
            // produces.
            reviewDataFrame = (FrameLayout) rootView.findViewById(ResourceIds.frame_list_review_data);
            editReviewButton = (ImageButton) rootView.findViewById(ResourceIds.ibtn_ac_edit_review);
            saveReviewButton = (Button) rootView.findViewById(ResourceIds.btn_ac_save_review);

            editReviewButton.setVisibility(View.VISIBLE);
            saveReviewButton.setVisibility(View.INVISIBLE);
            saveReviewButton.setOnClickListener(new ToggleClickListener(this));
            editReviewButton.setOnClickListener(new RefreshClickListener(this));

            // The review form is inflated without a parent and added to reviewDataFrame by hand.
            // It stays hidden until showTab(-1).
            editReviewView = View.inflate(getContext(), LayoutIds.layout_active_captain_edit_review, null);
            reviewDataFrame.addView(editReviewView);
            editReviewView.setVisibility(View.INVISIBLE);

        } //anchor mode
        else if (markerInfo.getCategory() == 1) {
            // Anchorage: two tabs, one details list, the review list and the edit form.
            rootView = inflater.inflate(LayoutIds.layout_active_captain_anchor, container, false);

            TextView title = (TextView) rootView.findViewById(ResourceIds.titolo_marker);
            if (markerInfo.isNew())
                title.setText(markerInfo.getField(AcMode.NAME) + markerInfo.getField(AcMode.NAME_SUFFIX));
            else
                title.setText(markerInfo.getField(AcMode.NAME));

            anchorDetailsButton = (ImageButton) rootView.findViewById(ResourceIds.button_anchor_details);
            anchorDetailsButton.setClickable(true);
            anchorDetailsButton.setOnClickListener(new ModeZeroClickListener(this));
            anchorReviewsButton = (ImageButton) rootView.findViewById(ResourceIds.button_anchor_reviews);
            anchorReviewsButton.setClickable(true);
            anchorReviewsButton.setOnClickListener(new OneClickListener(this));
            generalText = (TextView) rootView.findViewById(ResourceIds.text_anchor_details);
            reviewsText = (TextView) rootView.findViewById(ResourceIds.text_anchor_reviews);

            // The rating row label includes the count, e.g. 4 ratings give "Rating (4)". With no
            // ratings the label is null, and unlike the marina general loop, this loop does not
            // skip null labels.
            String rating = null;
            if (markerInfo.getRatingCount() > 0)
                rating = "Rating (" + Long.toString(markerInfo.getRatingCount()) + ")";
            String[][] entries = new String[][] {
                    {"Name", markerInfo.getField(AcMode.NAME)},
                    {"Position", markerInfo.getField(AcMode.POSITION_1), "\n", markerInfo.getField(AcMode.POSITION_2)},
                    {"Description", markerInfo.getField(AcMode.NOTES)},
                    {"Approach", markerInfo.getField(AcMode.APPROACH)},
                    {"Tide", markerInfo.getField(AcMode.TIDE)},
                    {"Internet", markerInfo.getField(AcMode.INTERNET)},
                    {"Pets", markerInfo.getField(AcMode.PETS)},
                    {"Dinghy dock access", markerInfo.getField(AcMode.DINGHY_DOCK)},
                    {"Other services", markerInfo.getField(AcMode.OTHER_SERVICES)},
                    {"Attractions", markerInfo.getField(AcMode.ATTRACTIONS)},
                    {rating, markerInfo.getField(AcMode.RATING), "\n", markerInfo.getField(AcMode.RATING_1),
                            "\n", markerInfo.getField(AcMode.RATING_2), "\n", markerInfo.getField(AcMode.RATING_3), "\n",
                            markerInfo.getField(AcMode.RATING_4), "\n", markerInfo.getField(AcMode.RATING_5), "\n",
                            markerInfo.getField(AcMode.RATING_6)}
            };
            // 11 rows; as with the marina tables, the bound has to follow the table's size.
            for (int i = 0; i < 11; ++i) {
                date = joinParts(entries[i]);
                if (date != "")
                    generalItemsw.add(new SectionItem(this, entries[i][0], date));
            }
            generalList = (ListView) rootView.findViewById(ResourceIds.listview_anchor);
            generalList.removeAllViewsInLayout();
            SectionListAdapter adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, generalItemsw);
            generalList.setAdapter(adapter);


            ReviewCursor reviews = ActiveCaptainDatabase.getInstance(getActivity()).queryReviewsForMarker(markerId);
            TextView n_rev = (TextView) rootView.findViewById(ResourceIds.numero_reviews);
            n_rev.setText(Integer.toString(reviews.getCount()));
            addReviews(reviews, reviewItems);



            reviewList = (ListView) rootView.findViewById(ResourceIds.listview_review);
            reviewList.removeAllViewsInLayout();
            reviewAdapter = new ReviewListAdapter(this, getActivity(), LayoutIds.layout_cella_review, reviewItems);
            reviewList.setAdapter(reviewAdapter);

            reviewDataFrame = (FrameLayout) rootView.findViewById(ResourceIds.frame_list_review_data);
            editReviewButton = (ImageButton) rootView.findViewById(ResourceIds.ibtn_ac_edit_review);
            saveReviewButton = (Button) rootView.findViewById(ResourceIds.btn_ac_save_review);

            editReviewButton.setVisibility(View.VISIBLE);
            saveReviewButton.setVisibility(View.INVISIBLE);
            saveReviewButton.setOnClickListener(new ToggleClickListenerAlt(this));
            editReviewButton.setOnClickListener(new ResetClickListener(this));
            editReviewView = View.inflate(getContext(), LayoutIds.layout_active_captain_edit_review, null);
            reviewDataFrame.addView(editReviewView);
            editReviewView.setVisibility(View.INVISIBLE);
        } //inlet mode
        else if (markerInfo.getCategory() == 2) {
            // Inlet: a single details list, with no tab buttons, no review list and no edit form.
            rootView = inflater.inflate(LayoutIds.layout_active_captain_inlet, container, false);

            TextView title = (TextView) rootView.findViewById(ResourceIds.titolo_marker);
            if (markerInfo.isNew())
                title.setText(markerInfo.getField(AcMode.NAME) + markerInfo.getField(AcMode.NAME_SUFFIX));
            else
                title.setText(markerInfo.getField(AcMode.NAME));

            String[][] entries;
            String description;
            // Place type 1 with subtype 1 adds a Height row, taken from the TIDE field, making 7
            // rows instead of 6. In both tables, Restrictions comes from APPROACH and the Type row
            // puts PEOPLE_1 on its own line.
            if ((markerInfo.getPlaceType() == 1) && (markerInfo.getPlaceSubtype() == 1)) {
                entries = new String[][] {
                        {"Name", markerInfo.getField(AcMode.NAME)},
                        {"Type", markerInfo.getField(AcMode.TYPE), "\n", markerInfo.getField(AcMode.PEOPLE_1)},
                        {"Position", markerInfo.getField(AcMode.POSITION_1), "\n", markerInfo.getField(AcMode.POSITION_2)},
                        {"Restrictions", markerInfo.getField(AcMode.APPROACH)},
                        {"Height", markerInfo.getField(AcMode.TIDE)},
                        {"VHF Channel", markerInfo.getField(AcMode.VHF_CHANNEL)},
                        {"Notes", markerInfo.getField(AcMode.NOTES)}
                };
                for (int i = 0; i < 7; ++i) {
                    description = joinParts(entries[i]);
                    if (description != "")
                        generalItemsw.add(new SectionItem(this, entries[i][0], description));
                }
            } else {
                entries = new String[][] {
                        {"Name", markerInfo.getField(AcMode.NAME)},
                        {"Type", markerInfo.getField(AcMode.TYPE), "\n", markerInfo.getField(AcMode.PEOPLE_1)},
                        {"Position", markerInfo.getField(AcMode.POSITION_1), "\n", markerInfo.getField(AcMode.POSITION_2)},
                        {"Restrictions", markerInfo.getField(AcMode.APPROACH)},
                        {"VHF Channel", markerInfo.getField(AcMode.VHF_CHANNEL)},
                        {"Notes", markerInfo.getField(AcMode.NOTES)}
                };
                for (int i = 0; i < 6; ++i) {
                    description = joinParts(entries[i]);
                    if (description != "")
                        generalItemsw.add(new SectionItem(this, entries[i][0], description));
                }
            }
            generalList = (ListView) rootView.findViewById(ResourceIds.listview);
            generalList.removeAllViewsInLayout();
            SectionListAdapter adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, generalItemsw);
            generalList.setAdapter(adapter);
        } //hazard mode
        else if (markerInfo.getCategory() == 3) {
            // Hazard: like the anchorage, with two tabs, reviews and the edit form, but only three
            // detail rows.
            rootView = inflater.inflate(LayoutIds.layout_active_captain_hazard, container, false);

            TextView title = (TextView) rootView.findViewById(ResourceIds.titolo_marker);
            if (markerInfo.isNew())
                title.setText(markerInfo.getField(AcMode.NAME) + markerInfo.getField(AcMode.NAME_SUFFIX));
            else
                title.setText(markerInfo.getField(AcMode.NAME));

            detailsButton = (ImageButton) rootView.findViewById(ResourceIds.button_hazard_details);
            detailsButton.setClickable(true);
            detailsButton.setOnClickListener(new ZeroClickListenerAlt(this));
            reviewsButtonAlt = (ImageButton) rootView.findViewById(ResourceIds.button_hazard_reviews);
            reviewsButtonAlt.setClickable(true);
            reviewsButtonAlt.setOnClickListener(new OneClickListenerAlt(this));
            generalText = (TextView) rootView.findViewById(ResourceIds.text_hazard_details);
            reviewsText = (TextView) rootView.findViewById(ResourceIds.text_hazard_reviews);

            // Three rows: name, position on two lines, and the notes shown as a description.
            String[][] entries = new String[][] {
                    {"Name", markerInfo.getField(AcMode.NAME)},
                    {"Position", markerInfo.getField(AcMode.POSITION_1), "\n", markerInfo.getField(AcMode.POSITION_2)},
                    {"Description", markerInfo.getField(AcMode.NOTES)}
            };
            for (int i = 0; i < 3; ++i) {
                date = joinParts(entries[i]);
                if (date != "")
                    generalItemsw.add(new SectionItem(this, entries[i][0], date));
            }
            generalList = (ListView) rootView.findViewById(ResourceIds.listview_hazard);
            generalList.removeAllViewsInLayout();
            SectionListAdapter adapter = new SectionListAdapter(this, getActivity(), LayoutIds.layout_cella_lista, generalItemsw);
            generalList.setAdapter(adapter);



            Log.d("GlobalSettings", "Testinc Review Connection");


            // Same review loading as the other reviewable categories; addReviews labels hazard
            // responses the same way as anchorage ones.
            ReviewCursor reviews = ActiveCaptainDatabase.getInstance(getActivity()).queryReviewsForMarker(markerId);
            TextView n_rev = (TextView) rootView.findViewById(ResourceIds.numero_reviews);
            n_rev.setText(Integer.toString(reviews.getCount()));
            addReviews(reviews, reviewItems);



            reviewList = (ListView) rootView.findViewById(ResourceIds.listview_review);
            reviewList.removeAllViewsInLayout();
            reviewAdapter = new ReviewListAdapter(this, getActivity(), LayoutIds.layout_cella_review, reviewItems);
            reviewList.setAdapter(reviewAdapter);


            reviewDataFrame = (FrameLayout) rootView.findViewById(ResourceIds.frame_list_review_data);
            editReviewButton = (ImageButton) rootView.findViewById(ResourceIds.ibtn_ac_edit_review);
            saveReviewButton = (Button) rootView.findViewById(ResourceIds.btn_ac_save_review);

            editReviewButton.setVisibility(View.VISIBLE);
            saveReviewButton.setVisibility(View.INVISIBLE);

            // Hazards use their own listener classes for the save and edit buttons, separate from
            // the marina and anchorage ones.
            saveReviewButton.setOnClickListener(new OpenMapObjectListClickListener(this));
            editReviewButton.setOnClickListener(new ResetClickListenerAlt(this));

            editReviewView = View.inflate(getContext(), LayoutIds.layout_active_captain_edit_review, null);
            reviewDataFrame.addView(editReviewView);
            editReviewView.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }
    /* END METHOD @ marker info fragment */


    /* BEGIN METHOD @ marker info fragment
            * retrieve data from Activecaptain database
    */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, which needs markerInfo to be set here.
        super.onCreate(savedInstanceState);
        // The marker id comes from the host activity's intent, with -1 when the extra is absent.
        markerId = getActivity().getIntent().getLongExtra("com.ixvimex.ACMarkerInfo.marker_id",
                        -1L);
        markerInfo = ActiveCaptainDatabase.getInstance(getActivity()).getMarker(markerId);
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getActivity().getSharedPreferences("com.ixvimex.mobileApp.prefs",
                0);
        // The stored id is parsed only when it is longer than three characters: "12345" gives
        // 12345, while "" or "123" leave activeCaptainId at 0. Long.parseLong throws
        // NumberFormatException for a non-numeric value of that length, and nothing here catches
        // it.
        String captainId = preferences.getString("ac_id", "");
        if (captainId.length() > 3)
            activeCaptainId = Long.parseLong(captainId);
    }
    /* END METHOD @ marker info fragment */

}
