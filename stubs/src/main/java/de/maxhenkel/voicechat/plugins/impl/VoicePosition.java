// Stand-in for Simple Voice Chat's position implementation.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.Position;

public record VoicePosition(double x, double y, double z) implements Position {
}
