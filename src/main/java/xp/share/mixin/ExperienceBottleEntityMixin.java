/*
 * Takes over method_7488 of the thrown entity, but only when its item passes
 * XPShare.isOurXpBottle; any other item returns early and the normal code runs. Our bottles go
 * through three checks in order: validated data, the MAX_POINTS_PER_BOTTLE cap, and
 * XPShare.checkActionRate when the owner is a class_3222. Only a bottle that passes all three
 * spawns a single orb. Every path after the item check ends with the same three calls
 * (method_20290, method_31472 and ci.cancel()), so the normal handler never runs for these
 * bottles.
 */
package xp.share.mixin;

import net.minecraft.class_124;
import net.minecraft.class_1303;
import net.minecraft.class_1683;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xp.share.XPShare;

@Mixin(class_1683.class)
public class ExperienceBottleEntityMixin {

	///Only intercept if it's our XP bottle. Otherwise allow the vanilla behavior
    @Inject(method = "method_7488", at = @At("HEAD"), cancellable = true)
    private void xp_share$customXpBottle(class_239 hitResult, CallbackInfo ci) {
        class_1683 self = (class_1683) (Object) this;

        //server-side only
        if (!(self.method_73183() instanceof class_3218 world)) return;

        //call game to get the item (tagged as custom xp)
        class_1799 stack = self.method_7495();
        if (!XPShare.isOurXpBottle(stack)) return; //vanilla behavior!

        // A null result means the stored data failed validation, so the bottle is used up with no
        // orb and no refund.
        XPShare.BottleData data = XPShare.getBottleDataIfValid(stack);

        if (data == null) {
            if (self.method_24921() instanceof class_3222 player)
                player.method_7353(class_2561.method_43470("That XP bottle is invalid or tampered with.").method_27692(class_124.field_1061), true);
            world.method_20290(2002, self.method_24515(), 0);
            self.method_31472();
            ci.cancel();
            return;
        }

		long amount = data.points();

        // This cap is checked before the cast to int below, and a bottle over it is also used up
        // with nothing given back.
        if (amount > XPShare.MAX_POINTS_PER_BOTTLE) {
			if (self.method_24921() instanceof class_3222 player)
				player.method_7353(
						class_2561.method_43470("That XP bottle exceeds the max allowed.").method_27692(class_124.field_1061), true);
			world.method_20290(2002, self.method_24515(), 0);
			self.method_31472();
			ci.cancel();
			return;
		}

        //rate limit check (skipped if the owner is not a player)
        if (self.method_24921() instanceof class_3222 player) {
            // This is the only rejection that returns the stack, because the data itself was
            // valid.
            if (!XPShare.checkActionRate(player)) {
                player.method_7353(class_2561.method_43470("Too fast. Slow down.").method_27692(class_124.field_1061), true);
                XPShare.giveOrDrop(player, stack); // the bottle goes back, so its XP is kept
                world.method_20290(2002, self.method_24515(), 0);
                self.method_31472();
                ci.cancel();
                return;
            }
        }

		// The whole amount goes into one orb at the entity's coordinates; for example, 500 stored
		// points spawn a single orb of value 500.
		class_1303 orb = new class_1303(world, self.method_23317(), self.method_23318(), self.method_23321(), (int) amount);
		world.method_8649(orb);
        world.method_20290(2002, self.method_24515(), 0);
        self.method_31472();
        ci.cancel(); //skip vanilla code
    }

}
