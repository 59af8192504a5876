// Stand-in for Simple Voice Chat's Position: a point in the world (see VoicePosition).
package de.maxhenkel.voicechat.api;

public interface Position {
}
