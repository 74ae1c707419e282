/**
 * Holds a start point, an end point and an active flag that starts out true.
 */
abstract class Army_N40_128_160$3 {

    int startX;
    int startY;
    int endX;
    int endY;
    boolean active;

    Army_N40_128_160$3(Army_N40_128_160 outer)
    {
        active = true;
    }
}
