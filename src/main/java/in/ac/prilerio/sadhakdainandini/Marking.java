package in.ac.prilerio.sadhakdainandini;

/**
 * A choice of the daily assessment and the points it gives before the rule's weight.
 */
public class Marking {

    private int id;
    private String name;
    private double points;

    public Marking(int id, String name, double points) {
        this.id = id;
        this.name = name;
        this.points = points;
    }

    public int getId() {
        return id;
    }

    public double getPoints() {
        return points;
    }

    /** The spinner shows this text. */
    @Override
    public String toString() {
        return name;
    }
}
