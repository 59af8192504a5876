// Stand-in for Mojang Brigadier's CommandSyntaxException: a command that does not parse, with the message shown to the sender.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
