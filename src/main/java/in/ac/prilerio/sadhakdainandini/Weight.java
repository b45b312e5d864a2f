package in.ac.prilerio.sadhakdainandini;

/**
 * A rule's priority; its id is the weight table's _id.
 */
public class Weight {

    private int id;
    private double weightage;
    private String name;

    public Weight(int id, double weightage, String name) {
        this.id = id;
        this.weightage = weightage;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /** The spinner shows this text. */
    @Override
    public String toString() {
        return name;
    }
}
