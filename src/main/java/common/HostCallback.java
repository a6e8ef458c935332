package common;

/** The host that a component keeps for its subclasses to call back. */
public interface HostCallback {
}
