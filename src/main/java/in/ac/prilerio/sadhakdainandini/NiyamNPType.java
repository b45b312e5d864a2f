package in.ac.prilerio.sadhakdainandini;

/**
 * A rule's type (np_id): to inculcate or to renounce.
 */
public class NiyamNPType {

    private int id;
    private String name;

    public NiyamNPType(int id, String name) {
        this.id = id;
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
