/*
 * After method_16695 returns, slot 2 is set to class_1799.field_8037 whenever slot 0 or slot 1
 * holds a stack that XPShare.isOurXpBottle accepts. This way no result can be taken from these
 * bottles here.
 */
package xp.share.mixin;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3803;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xp.share.XPShare;

@Mixin(class_3803.class)
public class GrindstoneScreenHandlerMixin {

	@Inject(method = "method_16695", at = @At("RETURN"))
	private void xp_share$blockGrindstoneOutput(CallbackInfo ci) {
		//avoid all output in grindstone for XP Bottles
		class_3803 self = (class_3803) (Object) this;

		class_1735 leftSlot = self.method_7611(0);
		class_1735 rightSlot = self.method_7611(1);
		class_1735 outSlot = self.method_7611(2);

		// Because this runs at RETURN, it overwrites any result that the original method has just
		// placed in slot 2.
		class_1799 leftStack = leftSlot.method_7677();
		class_1799 rightStack = rightSlot.method_7677();
		// Either slot is enough to block.
		if (XPShare.isOurXpBottle(leftStack) || XPShare.isOurXpBottle(rightStack))
			outSlot.method_53512(class_1799.field_8037);
	}
}
