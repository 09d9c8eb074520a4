// Stand-in for Minecraft's GameProfileArgumentType (class_2191).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;

public class class_2191 implements ArgumentType<class_2191.class_2192> {
    public static class_2191 method_9329() { return new class_2191(); }

    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, class_2192.class).getNames(context.getSource());
    }

    @Override
    public class_2192 parse(String word) {
        // Only the literal @a is read as a selector here, while Minecraft accepts every player
        // selector.
        return source -> word.equals("@a")
                ? source.method_9211().method_3760().getPlayers().stream().map(player -> player.profile).toList()
                : List.of(source.method_9211().getProfile(word)
                        .orElseThrow(() -> new CommandSyntaxException("Unknown player")));
    }

    /** Stand-in for GameProfileArgumentType.GameProfileArgument. */
    public interface class_2192 {
        Collection<GameProfile> getNames(class_2168 source) throws CommandSyntaxException;
    }
}
