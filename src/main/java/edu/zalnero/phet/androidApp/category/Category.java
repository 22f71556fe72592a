/*
 * Defines a fixed set of topic and grade-level categories as static instances of two private
 * subclasses, each with an id, a name key, a type and a string resource for its display name. Each
 * subclass keeps an array for ordered listing and an id-keyed map built from it for lookup.
 * findById checks topics before grade levels, which matters because both sets use id 0 for "all":
 * findById(0) returns the topic ALL. Localized names are read through the application instance's
 * resources.
 */
package edu.zalnero.phet.androidApp.category;

import edu.zalnero.phet.androidApp.PhetApplication;
import edu.zalnero.phet.androidApp.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Category {

    private final int id;
    private final String name;
    private final CategoryType type;

    final private int nameResId;


    // topics are looked up first, then grade levels
    public static Category findById(int id) {
        Category result = Category.TopicCategory.BY_ID.get(id);
        // Null when neither map has the id, e.g. findById(99).
        return result == null ? GradeLevelCategory.BY_ID.get(id) : result;
    }

    public static enum CategoryType { TOPIC, GRADE_LEVEL };

    /**
     * Arrays.asList gives a fixed-size view backed by the static array, in its declaration order;
     * add or remove throws UnsupportedOperationException.
     */
    public static List<Category> getGradeLevels() {
        return  Arrays.asList(GradeLevelCategory.GRADE_LEVELS);
    }

    public static List<Category> getTopics() {
        return  Arrays.asList(TopicCategory.TOPICS);
    }


    public int getId() { return id; }
    public String getName() { return name; }
    public int getNameResId() { return nameResId; }

    /**
     * Resolves the name through the application's resources, so it follows the current locale
     * rather than the fixed name key.
     */
    public String getLocalizedName() {
        PhetApplication context = PhetApplication.getInstance();
        return (String)context.getResources().getText(getNameResId());
    }

    public CategoryType getType() { return type; }


    /**
     * Private, so only the two nested subclasses create categories and the set stays closed.
     */
    private Category(int id, String name, Category.CategoryType type, int nameResId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.nameResId = nameResId;
    }

    private static class GradeLevelCategory extends Category {
        /**
         * Ids are not contiguous, 0 then 22 to 25, and ALL shares id 0 with the topic ALL.
         */
        static final GradeLevelCategory ALL             = new GradeLevelCategory(0, "all", R.string.grade_level_all);
        static final GradeLevelCategory ELEMENTARY      = new GradeLevelCategory(22, "elementary", R.string.grade_level_elementary);
        static final GradeLevelCategory MIDDLE_SCHOOL   = new GradeLevelCategory(23, "middle_school", R.string.grade_level_middle_school);
        static final GradeLevelCategory HIGH_SCHOOL     = new GradeLevelCategory(24, "high_school", R.string.grade_level_high_school);
        static final GradeLevelCategory UNIVERSITY      = new GradeLevelCategory(25, "university", R.string.grade_level_university);
        static final GradeLevelCategory[] GRADE_LEVELS = new GradeLevelCategory[] {
                ALL,
                ELEMENTARY,
                MIDDLE_SCHOOL,
                HIGH_SCHOOL,
                UNIVERSITY
        };

        // constant time lookup by id
        private static final HashMap<Integer, Category> BY_ID = new HashMap<Integer, Category>() {{
            // This double-brace initializer runs during class initialization, so it relies on
            // GRADE_LEVELS being declared above it; otherwise the array would still be null here.
            for (Category cat : GRADE_LEVELS) {
                put(cat.id, cat);
            }
        }};

        private GradeLevelCategory(int id, String name, int nameResId) {
            super(id, name, CategoryType.GRADE_LEVEL, nameResId);
        }

    }

    private static class TopicCategory extends Category {
        static final TopicCategory ALL             = new TopicCategory(0, "all", R.string.subject_all);
        static final TopicCategory PHYSICS         = new TopicCategory(4, "physics", R.string.subject_physics);
        static final TopicCategory CHEMISTRY       = new TopicCategory(13, "chemistry", R.string.subject_chemistry);
        static final TopicCategory MATH            = new TopicCategory(15, "math", R.string.subject_math);
        static final TopicCategory BIOLOGY         = new TopicCategory(12, "biology", R.string.subject_biology);
        static final TopicCategory EARTH_SCIENCE   = new TopicCategory(14, "earth_science", R.string.subject_earth_science);
        /**
         * getTopics returns this array order, which is not id order: physics 4, chemistry 13, math
         * 15, biology 12, earth science 14.
         */
        static final TopicCategory[ ] TOPICS = new TopicCategory[] {
                ALL,
                PHYSICS,
                CHEMISTRY,
                MATH,
                BIOLOGY,
                EARTH_SCIENCE
        };

        // constant time lookup by id
        private static final HashMap<Integer, Category> BY_ID = new HashMap<Integer, Category>() {{
            // A duplicate id in TOPICS would leave only the later category in the map.
            for (Category cat : TOPICS) {
                put(cat.id, cat);
            }
        }};

        private TopicCategory(int id, String name, int nameResId) {
            super(id, name, CategoryType.TOPIC, nameResId);
        }
    }
}
