/*
 * A ViewModel factory that builds CoinsViewModel around the repository passed to its constructor
 * and refuses any other class.
 */
package cn.misatix.dating.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.misatix.dating.repository.IPaymentRepository;
import cn.misatix.dating.viewmodel.CoinsViewModel;

/**
 * Builds the CoinsViewModel over the given payment repository.
 */
public class PaymentRepositoryVMFactory implements ViewModelProvider.Factory {

    private final IPaymentRepository mRepository;

    public PaymentRepositoryVMFactory(IPaymentRepository repository) {
        mRepository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This also passes for supertypes such as ViewModel itself, which then get a
        // CoinsViewModel.
        if (modelClass.isAssignableFrom(CoinsViewModel.class)) {
            return (T) new CoinsViewModel(mRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
