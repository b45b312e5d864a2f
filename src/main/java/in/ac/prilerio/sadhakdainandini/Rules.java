/*
 * Holds one rule's data, fixed by the constructor, plus the day's choice, which callers fill in
 * through the setters; until then markingId, points and selectedPosition read as 0.
 */
package in.ac.prilerio.sadhakdainandini;

/**
 * One rule on the daily assessment list, with the marking chosen for it today.
 */
public class Rules {

    private int ruleId;
    private String ruleName;
    private String ruleDescription;
    private double weight;
    /**
     * The class never derives points from markingId or the other way round, so a caller changing
     * the choice sets markingId, points and selectedPosition itself.
     */
    private int markingId;
    private double points;
    /**
     * Nothing here checks this against markingId or against any list size.
     */
    private int selectedPosition;

    public Rules(int ruleId, String ruleName, String ruleDescription, double weight) {
        this.ruleId = ruleId;
        this.ruleName = ruleName;
        this.ruleDescription = ruleDescription;
        this.weight = weight;
    }

    public int getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public double getWeight() {
        return weight;
    }

    public int getMarkingId() {
        return markingId;
    }

    public void setMarkingId(int markingId) {
        this.markingId = markingId;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
