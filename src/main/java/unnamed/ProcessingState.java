/*
 * Five processing states: idle, processing, waiting for contacts, waiting for server, and
 * finished.
 */
package unnamed;

public enum ProcessingState {
    STATE_IDLE,
    STATE_PROCESSING,
    STATE_WAITING_FOR_CONTACTS,
    STATE_WAITING_FOR_SERVER,
    STATE_FINISHED
}
