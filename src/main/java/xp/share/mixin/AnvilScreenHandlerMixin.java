package xp.share.mixin;

import net.minecraft.class_1706;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xp.share.XPShare;

/**
 * Anvil handler hooks that keep a tracked XP bottle in the left slot from being renamed or
 * combined into a new item.
 */
@Mixin(class_1706.class)
public abstract class AnvilScreenHandlerMixin {

    /**
     * Current text of the rename field. Null or blank means no rename was typed.
     */
    @Shadow private String field_7774;

	///Block renaming while anvil slot 0 holds our xp bottle
	@Inject(method = "method_7625", at = @At("HEAD"), cancellable = true)
	private void xp_share$blockRename(String name, CallbackInfoReturnable<Boolean> cir) {
		class_1706 self = (class_1706) (Object) this;
		class_1799 left = self.method_7611(0).method_7677();
		if (!XPShare.isOurXpBottle(left)) return;
		// Returning false at HEAD skips the whole rename method, so the typed name is never
		// applied.
		cir.setReturnValue(false); //reject and no rename happens
	}

	///Even if a result appears, force it to be empty when input0 is our bottle and
	///the player attempted renaming or combining
	@Inject(method = "method_24928", at = @At("RETURN"))
	private void xp_share$blockAnvilOutputForXpBottle(CallbackInfo ci) {
		class_1706 self = (class_1706) (Object) this;

		class_1735 leftSlot = self.method_7611(0);
		class_1735 rightSlot = self.method_7611(1);
		class_1735 outSlot = self.method_7611(2);

		class_1799 left = leftSlot.method_7677();
		if (!XPShare.isOurXpBottle(left)) return;

		//if we have any right input or the user typed a rename, simply clear output
		boolean hasRightItem = !rightSlot.method_7677().method_7960();
		// Whitespace-only input counts as no rename, so such a bottle alone in the left slot keeps
		// whatever output it had.
		boolean tryingToRename = this.field_7774 != null && !this.field_7774.isBlank();

		if (hasRightItem || tryingToRename) {
			outSlot.method_53512(class_1799.field_8037);
		}
	}

}
