package app.veldatix;

import app.veldatix.commands.ERLCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * FIFO of pending lock commands plus the one in flight; the service starts each.
 */
public final class CommandQueue {
    /**
     * Written by the service under this queue's lock.
     */
    ERLCommand currentCommand;
    private List<ERLCommand> pendingCommands;
    private ERLCommunicationService service;

    CommandQueue(ERLCommunicationService communicator) {
        this.service = communicator;
        this.pendingCommands = new ArrayList<ERLCommand>();
    }

    private synchronized ERLCommand peekCommand() {
        if (this.pendingCommands.size() == 0) {
            return null;
        } else {
            return this.pendingCommands.get(0);
        }
    }

    final synchronized ERLCommand pollCommand() {
        if (this.pendingCommands.size() == 0) {
            return null;
        } else {
            ERLCommand command = this.peekCommand();
            this.pendingCommands.remove(0);
            return command;
        }
    }

    public final synchronized void enqueue(ERLCommand command) {
        this.pendingCommands.add(command);
        // Starts the command at once when none is in flight, inside the queue lock; runNextCommand
        // re-enters pollCommand on the same lock. A command in flight is not sent again.
        if (this.currentCommand == null) {
            this.service.runNextCommand();
        }
    }

    public final synchronized void clear() {
        if (this.currentCommand != null) {
            // Cancelling the timeout keeps a cleared command from firing later.
            this.currentCommand.cancelTimeout();
            this.currentCommand = null;
        }
        this.pendingCommands.clear();
    }
}
