/**
 * A missile in flight. Holds a start point, an end point and an active flag that starts out true.
 */
abstract class Missile {

    int startX;
    int startY;
    int endX;
    int endY;
    boolean active;

    Missile(Army_N40_128_160 outer)
    {
        active = true;
    }
}
