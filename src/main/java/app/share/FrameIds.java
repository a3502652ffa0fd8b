/*
 * Holds ten public arrays of drawable resource ids, named as five frame sets each paired with a
 * dress set. Each array is public, static and not final, so any code can replace it or change its
 * entries, and every reader then sees the change.
 */
package app.share;

/**
 * Drawable resource ids of the frame sets.
 */
public class FrameIds {
    /**
     * Twelve entries in ascending order; unlike otherDressFrames, the values do not form one
     * unbroken run.
     */
    public static int[] otherFrames={
            2131165398,
            2131165399,
            2131165401,
            2131165402,
            2131165403,
            2131165406,
            2131165407,
            2131165408,
            2131165409,
            2131165410,
            2131165411,
            2131165412
    };

    /**
     * Fifteen consecutive ids in ascending order, the longest set here.
     */
    public static int[] otherDressFrames={
            2131165380,
            2131165381,
            2131165382,
            2131165383,
            2131165384,
            2131165385,
            2131165386,
            2131165387,
            2131165388,
            2131165389,
            2131165390,
            2131165391,
            2131165392,
            2131165393,
            2131165394
    };

    /**
     * Ten entries in ascending order, except that the third-smallest id is moved to the end.
     */
    public static int[] asianFrames={
            2131165306,
            2131165307,
            2131165309,
            2131165310,
            2131165311,
            2131165312,
            2131165313,
            2131165314,
            2131165315,
            2131165308
    };

    /**
     * Ten entries with the second-smallest id moved to the end, so index 1 holds the
     * third-smallest and index 9 the second-smallest; bridalFrames, arabFrames and the four
     * ten-entry dress sets follow the same order.
     */
    public static int[] modernFrames={
            2131165465,
            2131165467,
            2131165468,
            2131165469,
            2131165470,
            2131165471,
            2131165472,
            2131165473,
            2131165474,
            2131165466
    };

    public static int[] bridalFrames={
            2131165329,
            2131165331,
            2131165332,
            2131165333,
            2131165334,
            2131165335,
            2131165336,
            2131165337,
            2131165338,
            2131165330
    };

    public static int[] arabFrames={
            2131165286,
            2131165288,
            2131165289,
            2131165290,
            2131165291,
            2131165292,
            2131165293,
            2131165294,
            2131165295,
            2131165287
    };
    /**
     * Like the other ten-entry sets, the second id sits last.
     */
    public static int[] asianDressFrames={
            2131165296,
            2131165298,
            2131165299,
            2131165300,
            2131165301,
            2131165302,
            2131165303,
            2131165304,
            2131165305,
            2131165297
    };
    public static int[] modernDressFrames={
            2131165455,
            2131165457,
            2131165458,
            2131165459,
            2131165460,
            2131165461,
            2131165462,
            2131165463,
            2131165464,
            2131165456
    };
    public static int[] bridalDressFrames={
            2131165319,
            2131165321,
            2131165322,
            2131165323,
            2131165324,
            2131165325,
            2131165326,
            2131165327,
            2131165328,
            2131165320
    };
    public static int[] arabDressFrames={
            2131165276,
            2131165278,
            2131165279,
            2131165280,
            2131165281,
            2131165282,
            2131165283,
            2131165284,
            2131165285,
            2131165277

    };
}
